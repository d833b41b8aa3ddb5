/*
 * Contract for a support provider: an app key, additions to the info map and the support zip, a
 * storage format report built from the info map, and a logger package.
 */
package ch.ixdenor.atlassian.plugins.administration.api.support;

import java.util.Map;
import java.util.zip.ZipOutputStream;

public interface SupportProvider {

    String getAppKey();

    void enhanceInfo(Map<String, Object> appInfo);

    void enhanceZipFile(ZipOutputStream zipOutputStream);

    String getStorageFormatReport(Map<String, Object> appInfo);

    String getLoggerPackage();
}
