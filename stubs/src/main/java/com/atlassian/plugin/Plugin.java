// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class Plugin {

    private final String key;
    private final String name;
    private final PluginInformation pluginInformation;
    /**
     * Fixed at ENABLED here, so a plug-in never changes state. In the plugin framework a plug-in's
     * state changes when it is disabled or uninstalled.
     */
    private final PluginState pluginState = PluginState.ENABLED;
    private final Collection<ModuleDescriptor<?>> moduleDescriptors = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <M> List<ModuleDescriptor<M>> getModuleDescriptorsByModuleClass(Class<M> moduleClass) {
        return moduleDescriptors.stream()
            .filter(descriptor -> descriptor.getModuleClass() != null && moduleClass.isAssignableFrom(descriptor.getModuleClass()))
            .map(descriptor -> (ModuleDescriptor<M>) descriptor)
            .collect(Collectors.toList());
    }
}
