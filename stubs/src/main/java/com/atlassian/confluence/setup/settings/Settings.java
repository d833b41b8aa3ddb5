// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.setup.settings;

import lombok.Getter;

/** The site's settings as a new Confluence has them: no custom HTML. */
@Getter
public class Settings {
    private final CustomHtmlSettings customHtmlSettings = new CustomHtmlSettings("", "", "");
}
