// Stand-in for the host's API (Jira), written from this plug-in's calls: reads the set-up from the stand-in host's settings.
package com.atlassian.jira.util.system;

import com.atlassian.jira.util.I18nHelper;

import standin.host.StandInHost;

public class ExtendedSystemInfoUtilsImpl implements ExtendedSystemInfoUtils {

    public ExtendedSystemInfoUtilsImpl(I18nHelper i18nHelper) {
    }

    @Override
    public boolean isClustered() {
        return StandInHost.SETTINGS.path("clusterNodes").asInt() > 0;
    }

    @Override
    public SystemInfoUtils getSystemInfoUtils() {
        return () -> StandInHost.SETTINGS.path("database").asText();
    }
}
