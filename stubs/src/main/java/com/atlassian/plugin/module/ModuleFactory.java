// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin.module;

import com.atlassian.plugin.ModuleDescriptor;

public interface ModuleFactory {

    <T> T createModule(String name, ModuleDescriptor<T> moduleDescriptor);
}
