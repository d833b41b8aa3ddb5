// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin.osgi.external;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.hostcontainer.HostContainer;

public class SingleModuleDescriptorFactory<T extends ModuleDescriptor<?>> implements ListableModuleDescriptorFactory {

    private final HostContainer hostContainer;
    private final String type;
    private final Class<T> descriptorClass;

    public SingleModuleDescriptorFactory(HostContainer hostContainer, String type, Class<T> descriptorClass) {
        this.hostContainer = hostContainer;
        this.type = type;
        this.descriptorClass = descriptorClass;
    }

    @Override
    public boolean hasModuleDescriptor(String type) {
        return this.type.equals(type);
    }

    @Override
    public T getModuleDescriptor(String type) {
        return hasModuleDescriptor(type) ? hostContainer.create(descriptorClass) : null;
    }
}
