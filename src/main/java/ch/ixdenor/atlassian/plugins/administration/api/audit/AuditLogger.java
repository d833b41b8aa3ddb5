/*
 * Contract for writing audit entries for an app's license manager, either as a free-form message
 * or as a setting change from an old value to a new one.
 */
package ch.ixdenor.atlassian.plugins.administration.api.audit;

import com.atlassian.upm.api.license.PluginLicenseManager;

public interface AuditLogger {

    void log(PluginLicenseManager pluginLicenseManager, String message);

    void logSetting(PluginLicenseManager pluginLicenseManager, String setting, Object oldValue, Object newValue);
}
