// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin.osgi.external;

import com.atlassian.plugin.ModuleDescriptor;

public interface ListableModuleDescriptorFactory {

    boolean hasModuleDescriptor(String type);

    ModuleDescriptor<?> getModuleDescriptor(String type);
}
