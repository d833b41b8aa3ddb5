/*
 * Confluence space-level action that needs a resolved space and view permission, accepts GET and
 * POST, and always returns SUCCESS from execute. isPermitted allows access only when the
 * authenticated user has VIEW permission on the current space. getBreadcrumb places the page in
 * the space administration breadcrumb trail.
 */
package ch.ixdenor.atlassian.plugins.administration.action;

import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.spaces.actions.AbstractSpaceAction;
import com.atlassian.confluence.spaces.actions.SpaceAware;
import com.atlassian.confluence.util.breadcrumbs.Breadcrumb;
import com.atlassian.confluence.util.breadcrumbs.BreadcrumbAware;
import com.atlassian.confluence.util.breadcrumbs.SpaceAdminActionBreadcrumb;
import com.atlassian.xwork.HttpMethod;
import com.atlassian.xwork.PermittedMethods;

public class SpaceSupportAction extends AbstractSpaceAction implements SpaceAware, BreadcrumbAware {

    @PermittedMethods({HttpMethod.GET, HttpMethod.POST})
    public String execute() throws Exception {
        return SUCCESS;
    }

    /**
     * Returning true tells the space action base class that a space must be resolved for this
     * request.
     */
    public boolean isSpaceRequired() {
        return true;
    }

    public boolean isViewPermissionRequired() {
        return true;
    }

    public boolean isPermitted() {
        return permissionManager.hasPermission(getAuthenticatedUser(), Permission.VIEW, getSpace());
    }

    public Breadcrumb getBreadcrumb() {
        return new SpaceAdminActionBreadcrumb(this, space);
    }
}
