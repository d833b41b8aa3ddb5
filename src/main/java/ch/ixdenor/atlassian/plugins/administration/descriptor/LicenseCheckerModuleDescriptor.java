/*
 * A module descriptor whose module is a LicenseCheckProvider, built by the injected module factory
 * from the class named in the descriptor's class attribute. Under StandInHost that factory is the
 * host itself, which creates the instance with the declaring plug-in's Spring container.
 */
package ch.ixdenor.atlassian.plugins.administration.descriptor;

import ch.ixdenor.atlassian.plugins.administration.api.license.LicenseCheckProvider;

import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;
import com.atlassian.plugin.module.ModuleFactory;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.stereotype.Component;

@Component
public class LicenseCheckerModuleDescriptor extends AbstractModuleDescriptor<LicenseCheckProvider> {

    public LicenseCheckerModuleDescriptor(@ComponentImport ModuleFactory moduleFactory) {
        super(moduleFactory);
    }

    @Override
    public LicenseCheckProvider getModule() {
        return this.moduleFactory.createModule(this.moduleClassName, this);
    }
}
