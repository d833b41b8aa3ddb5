// Stand-in for the host's API (UPM), written from this plug-in's calls.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public interface PluginLicenseManager {

    String getPluginKey();

    Option<PluginLicense> getLicense();
}
