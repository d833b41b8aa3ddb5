/*
 * Base for support providers tied to one app's license manager, whose plugin key serves as the app
 * key. enhanceInfo first has the platform service add the shared app-specific entries, passing
 * this provider along. It then calls the subclass hook enhanceAppInfo on the same map, so
 * subclasses can add entries after the shared ones or overwrite them.
 */
package ch.ixdenor.atlassian.plugins.administration.api.support;

import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.Map;

public abstract class AbstractAppSupportProvider implements SupportProvider {
    protected final PluginLicenseManager pluginLicenseManager;
    private final PlatformInformationService platformInformationService;

    public AbstractAppSupportProvider(PluginLicenseManager pluginLicenseManager,
                                      PlatformInformationService platformInformationService) {
        this.pluginLicenseManager = pluginLicenseManager;
        this.platformInformationService = platformInformationService;
    }

    @Override
    public String getAppKey() {
        return pluginLicenseManager.getPluginKey();
    }

    @Override
    public void enhanceInfo(Map<String, Object> appInfo) {
        platformInformationService.addAppSpecificInfo(appInfo, pluginLicenseManager, this);
        enhanceAppInfo(appInfo);
    }

    public abstract void enhanceAppInfo(Map<String, Object> appInfo);
}
