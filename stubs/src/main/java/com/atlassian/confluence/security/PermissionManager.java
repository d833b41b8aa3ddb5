// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.security;

import com.atlassian.confluence.user.ConfluenceUser;

public interface PermissionManager {

    boolean hasPermission(ConfluenceUser user, Permission permission, Object target);
}
