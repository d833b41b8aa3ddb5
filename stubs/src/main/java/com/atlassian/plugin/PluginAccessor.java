// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin;

import java.util.Collection;
import java.util.List;

public interface PluginAccessor {

    Collection<Plugin> getPlugins();

    Collection<Plugin> getEnabledPlugins();

    Plugin getPlugin(String key);

    boolean isPluginEnabled(String key);

    <D> List<D> getEnabledModuleDescriptorsByClass(Class<D> descriptorClass);
}
