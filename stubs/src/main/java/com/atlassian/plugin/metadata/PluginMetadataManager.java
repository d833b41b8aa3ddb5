// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin.metadata;

import com.atlassian.plugin.Plugin;

public interface PluginMetadataManager {

    boolean isUserInstalled(Plugin plugin);
}
