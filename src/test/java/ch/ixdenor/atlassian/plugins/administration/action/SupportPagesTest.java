package ch.ixdenor.atlassian.plugins.administration.action;

import org.junit.jupiter.api.Test;

import static ch.ixdenor.atlassian.plugins.administration.StandInHosts.call;
import static ch.ixdenor.atlassian.plugins.administration.StandInHosts.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SupportPagesTest {

    /**
     * The trailing quote makes the match end where the attribute value closes, so a link to a
     * longer path under export would not count.
     */
    private static final String EXPORT_LINK = "/rest/ixdenor-admin/1.0/support/export\"";

    @Test
    void confluenceAdminPageRendersForAdminsOnly() throws Exception {
        String page = get("conf", "admin", "/admin/ixdenor-support.action");
        assertTrue(page.contains("<h1>ixdenor Support</h1>") && page.contains(EXPORT_LINK), page);
        assertEquals(403, call("conf", "GET", "user", "/admin/ixdenor-support.action", null).statusCode());
    }

    @Test
    void spacePageNeedsViewPermission() throws Exception {
        assertTrue(get("conf", "user", "/spaces/ixdenor-space-support.action?key=DS").contains("Demonstration Space"));
        // The user from the call above is expected to lack view permission on the ADM space.
        assertEquals(403, call("conf", "GET", "user", "/spaces/ixdenor-space-support.action?key=ADM", null).statusCode());
    }

    @Test
    void jiraPageShowsTheAdminContextOrTheErrorForAnUnknownKey() throws Exception {
        String page = get("jira", "admin", "/secure/admin/IxdenorSupport!default.jspa");
        assertTrue(page.contains("/plugins/servlet/upm\">Back to Manage apps</a>") && page.contains(EXPORT_LINK), page);
        assertTrue(get("jira", "admin", "/secure/admin/IxdenorSupport!default.jspa?key=unknown")
            .contains("There is no support page of this key."));
    }
}
