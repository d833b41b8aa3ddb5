// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.core;

import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;

public class ConfluenceActionSupport {

    public static final String SUCCESS = "success";

    protected PermissionManager permissionManager;

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    public ConfluenceUser getAuthenticatedUser() {
        return AuthenticatedUserThreadLocal.get();
    }

    /**
     * This stub always permits; Confluence's own action checks whether the user may use
     * Confluence.
     */
    public boolean isPermitted() {
        return true;
    }
}
