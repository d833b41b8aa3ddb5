// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.spaces;

import lombok.Value;

@Value
public class Space {
    String key;
    String name;
}
