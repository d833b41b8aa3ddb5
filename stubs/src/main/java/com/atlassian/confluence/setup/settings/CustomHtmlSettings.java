// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.setup.settings;

import lombok.Value;

@Value
public class CustomHtmlSettings {
    String beforeHeadEnd;
    String afterBodyStart;
    String beforeBodyEnd;
}
