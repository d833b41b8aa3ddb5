/*
 * Registers the bv-license-checker module type and maps elements of that name to
 * LicenseCheckerModuleDescriptor. The ModuleType export exposes the factory to the plugin
 * framework, and the host container creates each descriptor instance.
 */
package ch.ixdenor.atlassian.plugins.administration.descriptor.factory;

import ch.ixdenor.atlassian.plugins.administration.descriptor.LicenseCheckerModuleDescriptor;

import com.atlassian.plugin.hostcontainer.HostContainer;
import com.atlassian.plugin.osgi.external.ListableModuleDescriptorFactory;
import com.atlassian.plugin.osgi.external.SingleModuleDescriptorFactory;
import com.atlassian.plugin.spring.scanner.annotation.export.ModuleType;

import org.springframework.stereotype.Component;

@ModuleType(ListableModuleDescriptorFactory.class)
@Component
public class LicenseCheckProviderModuleTypeFactory extends SingleModuleDescriptorFactory<LicenseCheckerModuleDescriptor> {

    public LicenseCheckProviderModuleTypeFactory(HostContainer hostContainer) {
        // The type key here differs from the class name, and descriptors must use the key.
        super(hostContainer, "bv-license-checker", LicenseCheckerModuleDescriptor.class);
    }

}
