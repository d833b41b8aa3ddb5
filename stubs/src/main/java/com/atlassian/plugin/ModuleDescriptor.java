// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin;

import com.atlassian.plugin.module.Element;

public interface ModuleDescriptor<T> {

    void init(Plugin plugin, Element element);

    void enabled();

    String getKey();

    String getCompleteKey();

    String getPluginKey();

    String getName();

    String getDescription();

    boolean isEnabled();

    Plugin getPlugin();

    Class<?> getModuleClass();

    T getModule();
}
