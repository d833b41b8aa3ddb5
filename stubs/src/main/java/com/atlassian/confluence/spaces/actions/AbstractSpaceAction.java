// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.spaces.actions;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.spaces.Space;

public abstract class AbstractSpaceAction extends ConfluenceActionSupport {

    protected Space space;

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }
}
