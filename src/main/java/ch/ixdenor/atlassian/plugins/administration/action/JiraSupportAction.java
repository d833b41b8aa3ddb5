/*
 * Jira admin action, behind web sudo and limited to GET and POST, that finds an enabled
 * admin-context module by key and exposes that module's context to the view. The key defaults to
 * "bv-jira-support" and can be replaced through setKey. doDefault picks the first enabled
 * descriptor whose key matches. It then returns INPUT with jiraAdminContext set, or ERROR with the
 * field left unset.
 */
package ch.ixdenor.atlassian.plugins.administration.action;

import ch.ixdenor.atlassian.plugins.administration.descriptor.JiraAdminContext;
import ch.ixdenor.atlassian.plugins.administration.descriptor.JiraAdminContextModuleDescriptor;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.websudo.WebSudoRequired;
import com.atlassian.xwork.ParameterSafe;

import java.util.List;
import java.util.Optional;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@WebSudoRequired
@SupportedMethods({RequestMethod.GET, RequestMethod.POST})
@RequiredArgsConstructor
public class JiraSupportAction extends JiraWebActionSupport {
    // Stays null unless doDefault finds a matching descriptor, so the view can only rely on it
    // after an INPUT result.
    @Getter
    private JiraAdminContext jiraAdminContext;

    @ComponentImport
    private final transient PluginAccessor pluginAccessor;

    private String key = "bv-jira-support";

    public String doDefault() {
        List<JiraAdminContextModuleDescriptor> modules =
            pluginAccessor.getEnabledModuleDescriptorsByClass(JiraAdminContextModuleDescriptor.class);
        Optional<JiraAdminContextModuleDescriptor> optional =
            modules.stream().filter((module) -> module.getKey().equals(key)).findFirst();
        if (optional.isPresent()) {
            JiraAdminContextModuleDescriptor descriptor = optional.get();
            jiraAdminContext = descriptor.getModule();
            return INPUT;
        }
        return ERROR;
    }

    @ParameterSafe
    public void setKey(String key) {
        this.key = key;
    }
}
