// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.util;

import com.atlassian.confluence.setup.settings.Settings;

public final class GeneralUtil {

    private static final Settings GLOBAL_SETTINGS = new Settings();

    private GeneralUtil() {}

    public static Settings getGlobalSettings() {
        // Fixed here; Confluence returns the site's saved settings.
        return GLOBAL_SETTINGS;
    }
}
