// Stand-in for the host's API (Jira), written from this plug-in's calls.
package com.atlassian.jira.util.system;

public interface ExtendedSystemInfoUtils {

    boolean isClustered();

    SystemInfoUtils getSystemInfoUtils();
}
