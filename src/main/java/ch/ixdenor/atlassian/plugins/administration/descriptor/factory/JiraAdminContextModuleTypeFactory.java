/*
 * Registers the bv-jira-admin-context module type, mapping elements of that name to
 * JiraAdminContextModuleDescriptor. Exported as a listable descriptor factory, it lets the plugin
 * framework find the type, and the host container builds the descriptors with their injected
 * dependencies.
 */
package ch.ixdenor.atlassian.plugins.administration.descriptor.factory;

import ch.ixdenor.atlassian.plugins.administration.descriptor.JiraAdminContextModuleDescriptor;

import com.atlassian.plugin.hostcontainer.HostContainer;
import com.atlassian.plugin.osgi.external.ListableModuleDescriptorFactory;
import com.atlassian.plugin.osgi.external.SingleModuleDescriptorFactory;
import com.atlassian.plugin.spring.scanner.annotation.export.ModuleType;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@ModuleType(ListableModuleDescriptorFactory.class)
@Component
public class JiraAdminContextModuleTypeFactory extends SingleModuleDescriptorFactory<JiraAdminContextModuleDescriptor> {
    @Inject
    public JiraAdminContextModuleTypeFactory(HostContainer hostContainer) {
        // The element name in plugin descriptors must match this key exactly.
        super(hostContainer, "bv-jira-admin-context", JiraAdminContextModuleDescriptor.class);
    }
}
