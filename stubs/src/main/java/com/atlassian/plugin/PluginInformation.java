// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin;

import lombok.Value;

@Value
public class PluginInformation {
    String version;
    String vendorName;
}
