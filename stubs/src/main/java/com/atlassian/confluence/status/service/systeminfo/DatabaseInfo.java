// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.status.service.systeminfo;

import lombok.Value;

@Value
public class DatabaseInfo {
    String name;
}
