/*
 * Contract for resolving a LicenseStatus for an app's license manager, either as a best match or
 * for a single app.
 */
package ch.ixdenor.atlassian.plugins.administration.api.license;

import com.atlassian.upm.api.license.PluginLicenseManager;

public interface AppLicenseService {
    LicenseStatus getBestMatchLicenseStatus(PluginLicenseManager pluginLicenseManager);
    LicenseStatus getSingleAppLicenseStatus(PluginLicenseManager pluginLicenseManager);
}
