/*
 * Parses one admin context element from a plugin descriptor into a single AdminContext that it
 * keeps and hands out. The plugin framework calls init with the element, and the base init sets
 * the key and complete key. This init then builds the logo URL from the host base URL and copies
 * the element's attributes into the context. getModule returns that same instance on every call.
 */
package ch.ixdenor.atlassian.plugins.administration.descriptor;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;
import com.atlassian.plugin.module.Element;
import com.atlassian.plugin.module.ModuleFactory;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class AdminContextModuleDescriptor extends AbstractModuleDescriptor<AdminContext> {

    private final ApplicationProperties applicationProperties;
    /**
     * There is one context per descriptor, created with the descriptor and filled in by init, and
     * getModule shares it rather than building a new one.
     */
    private final AdminContext adminContext = new AdminContext();


    public AdminContextModuleDescriptor(@ComponentImport ModuleFactory moduleFactory,
                                        @ComponentImport ApplicationProperties applicationProperties) {
        super(moduleFactory);
        this.applicationProperties = applicationProperties;
    }

    @Override
    public void init(@Nonnull Plugin plugin, @Nonnull Element element) throws PluginParseException {
        // This must run first, because getKey and getCompleteKey below depend on what the base
        // init reads from the element.
        super.init(plugin, element);
        // For base URL B and complete key "plugin.key:module", this gives
        // B/download/resources/plugin.key:module/app-logo.png.
        String logo = applicationProperties.getBaseUrl(UrlMode.ABSOLUTE) + "/download/resources/" + this.getCompleteKey() + "/app-logo.png";
        // This logs the context before this init fills it, so it shows the field defaults.
        log.trace(adminContext.toString());
        adminContext.setKey(this.getKey());
        adminContext.setLogo(logo);
        adminContext.setTitle(element.attributeValue("title-i18n"));
        adminContext.setSelectedConfluenceWebItem(element.attributeValue("selectedConfluenceWebItem"));
        // The setters drop blank values for these three attributes and keep the defaults, whereas
        // title and web item above store whatever attributeValue returns.
        adminContext.setDiscoverUrl(element.attributeValue("discoverUrl"));
        adminContext.setDocumentationUrl(element.attributeValue("documentationUrl"));
        adminContext.setUtmCampaign(element.attributeValue("utmCampaign"));
    }

    @Override
    public AdminContext getModule() {
        return adminContext;
    }
}
