/*
 * Confluence web action that accepts GET and POST and always returns the "success" result from
 * execute, doing no other work.
 */
package ch.ixdenor.atlassian.plugins.administration.action;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.xwork.HttpMethod;
import com.atlassian.xwork.PermittedMethods;

public class ConfluenceSupportAction extends ConfluenceActionSupport {

    @PermittedMethods({HttpMethod.GET, HttpMethod.POST})
    public String execute() throws Exception {
        return "success";
    }
}
