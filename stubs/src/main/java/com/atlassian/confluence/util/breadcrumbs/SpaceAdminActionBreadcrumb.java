// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.util.breadcrumbs;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.spaces.Space;

import lombok.Value;

@Value
public class SpaceAdminActionBreadcrumb implements Breadcrumb {
    ConfluenceActionSupport action;
    Space space;
}
