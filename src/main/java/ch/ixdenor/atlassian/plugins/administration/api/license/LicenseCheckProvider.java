/*
 * Contract for a per-app license check that reports a LicenseStatus and decides whether license
 * errors should be shown.
 */
package ch.ixdenor.atlassian.plugins.administration.api.license;

import com.atlassian.upm.api.license.PluginLicenseManager;

public interface LicenseCheckProvider {

    LicenseStatus getLicenseStatus(PluginLicenseManager pluginLicenseManager);

    boolean showLicenseErrors(PluginLicenseManager pluginLicenseManager);
}
