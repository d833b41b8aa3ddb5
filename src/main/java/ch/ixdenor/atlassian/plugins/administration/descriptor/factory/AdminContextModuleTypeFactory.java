/*
 * Registers the bv-admin-context module type so that matching elements in a plugin descriptor are
 * handled by AdminContextModuleDescriptor. The ModuleType export publishes this factory to the
 * plugin framework as a listable descriptor factory. The host container creates the descriptor
 * instances.
 */
package ch.ixdenor.atlassian.plugins.administration.descriptor.factory;

import ch.ixdenor.atlassian.plugins.administration.descriptor.AdminContextModuleDescriptor;

import com.atlassian.plugin.hostcontainer.HostContainer;
import com.atlassian.plugin.osgi.external.ListableModuleDescriptorFactory;
import com.atlassian.plugin.osgi.external.SingleModuleDescriptorFactory;
import com.atlassian.plugin.spring.scanner.annotation.export.ModuleType;

import org.springframework.stereotype.Component;

@ModuleType(ListableModuleDescriptorFactory.class)
@Component
public class AdminContextModuleTypeFactory extends SingleModuleDescriptorFactory<AdminContextModuleDescriptor> {

    public AdminContextModuleTypeFactory(HostContainer hostContainer) {
        // The type key here is the element name that plugin descriptors use.
        super(hostContainer, "bv-admin-context", AdminContextModuleDescriptor.class);
    }
}
