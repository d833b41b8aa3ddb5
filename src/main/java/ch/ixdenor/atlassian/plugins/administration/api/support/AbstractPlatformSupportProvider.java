/*
 * Base for providers that describe the host platform rather than an app: the key is the platform
 * id from the information service, and getLoggerPackage reports null.
 */
package ch.ixdenor.atlassian.plugins.administration.api.support;

public abstract class AbstractPlatformSupportProvider implements SupportProvider {

    protected final PlatformInformationService platformInformationService;

    public AbstractPlatformSupportProvider(PlatformInformationService platformInformationService) {
        this.platformInformationService = platformInformationService;
    }

    @Override
    public String getAppKey() {
        return platformInformationService.getPlatformId();
    }

    @Override
    public String getLoggerPackage() {
        return null;
    }
}
