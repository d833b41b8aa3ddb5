// Stand-in for the host's API (plugin framework), written from this plug-in's calls.
package com.atlassian.plugin.hostcontainer;

public interface HostContainer {

    <T> T create(Class<T> moduleClass);
}
