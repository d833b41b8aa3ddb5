/*
 * Contract for host platform details used by support providers: it adds app-specific entries to a
 * provider's info map, supplies the platform id and a Velocity renderer per provider, and returns
 * host info and a list of app maps.
 */
package ch.ixdenor.atlassian.plugins.administration.api.support;

import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.List;
import java.util.Map;

public interface PlatformInformationService {

    void addAppSpecificInfo(Map<String, Object> appInfo, PluginLicenseManager pluginLicenseManager,
                            SupportProvider supportProvider);

    String getPlatformId();

    VelocityRenderer getVelocityRenderer(SupportProvider supportProvider);

    Map<String, Object> getAtlassianHostInfos();

    List<Map<String, Object>> getApps();
}
