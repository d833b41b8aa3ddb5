// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.cluster;

import lombok.Value;

@Value
public class ClusterInformation {
    boolean running;
    int memberCount;
}
