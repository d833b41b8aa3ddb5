/*
 * Turns one admin context element into a JiraAdminContext held for the descriptor's lifetime.
 * After the base init reads the element, init builds the logo URL from the host base URL and the
 * complete key. It then copies the title, section, tab and back label attributes, and makes the
 * back URL absolute only when a back-url attribute is present. getModule returns that one instance
 * each time.
 */
package ch.ixdenor.atlassian.plugins.administration.descriptor;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;
import com.atlassian.plugin.module.Element;
import com.atlassian.plugin.module.ModuleFactory;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class JiraAdminContextModuleDescriptor extends AbstractModuleDescriptor<JiraAdminContext> {

    /**
     * Created with the descriptor, filled by init and shared by getModule.
     */
    private final JiraAdminContext jiraAdminContext = new JiraAdminContext();
    private final ApplicationProperties applicationProperties;


    @Inject
    public JiraAdminContextModuleDescriptor(@ComponentImport ModuleFactory moduleFactory,
                                            @ComponentImport ApplicationProperties applicationProperties) {
        super(moduleFactory);
        this.applicationProperties = applicationProperties;

    }


    @Override
    public void init(@Nonnull Plugin plugin, @Nonnull Element element) {
        // This runs first so that getKey and getCompleteKey return the values read from the
        // element.
        super.init(plugin, element);
        // The logo path is base URL, then /download/resources/, then the complete key, then
        // /app-logo.png.
        String logo = applicationProperties.getBaseUrl(UrlMode.ABSOLUTE) + "/download/resources/" + this.getCompleteKey() + "/app-logo.png";
        jiraAdminContext.setKey(this.getKey());
        jiraAdminContext.setLogo(logo);
        // These setters take the attribute as is, so an absent attribute stores whatever
        // attributeValue returns.
        jiraAdminContext.setTitle(element.attributeValue("title-i18n"));
        jiraAdminContext.setAdminActiveSection(element.attributeValue("admin-active-section"));
        jiraAdminContext.setAdminActiveTab(element.attributeValue("admin-active-tab"));
        jiraAdminContext.setBack(element.attributeValue("back-i18n"));
        // Without the attribute, backUrl stays unset. With it, the value is appended to the base
        // URL with no separator, so /secure/Page under base B gives B/secure/Page.
        if (element.attributeValue("back-url") != null) {
            String backUrl = applicationProperties.getBaseUrl(UrlMode.ABSOLUTE) + element.attributeValue("back-url");
            jiraAdminContext.setBackUrl(backUrl);
        }

    }

    @Override
    public JiraAdminContext getModule() {
        return jiraAdminContext;
    }
}
