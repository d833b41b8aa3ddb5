/*
 * Supplies the example app's part of ixdenor Admin's support data. It adds one flag to the app
 * info map and leaves the support zip as it is. It renders the storage format report through the
 * platform's Velocity renderer, with the given map as the template context, and names the package
 * whose loggers belong to the app.
 */
package ch.ixdenor.example;

import ch.ixdenor.atlassian.plugins.administration.api.support.AbstractAppSupportProvider;
import ch.ixdenor.atlassian.plugins.administration.api.support.PlatformInformationService;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.Map;
import java.util.zip.ZipOutputStream;

/**
 * The example app's support provider: its storage format report is rendered from its own Velocity template.
 */
public class ExampleSupportProvider extends AbstractAppSupportProvider {

    private final PlatformInformationService platformInformationService;

    public ExampleSupportProvider(@ComponentImport PluginLicenseManager pluginLicenseManager,
                                  @ComponentImport PlatformInformationService platformInformationService) {
        super(pluginLicenseManager, platformInformationService);
        // Kept as well as passed to super, because getStorageFormatReport asks it for a renderer
        // bound to this provider.
        this.platformInformationService = platformInformationService;
    }

    @Override
    public void enhanceAppInfo(Map<String, Object> appInfo) {
        appInfo.put("exampleMacroEnabled", true);
    }

    @Override
    public void enhanceZipFile(ZipOutputStream zipOutputStream) {
    }

    @Override
    public String getStorageFormatReport(Map<String, Object> appInfo) {
        // Whatever appInfo holds when this is called, including the exampleMacroEnabled flag if
        // enhanceAppInfo already ran on the same map, is what the template sees.
        return platformInformationService.getVelocityRenderer(this).renderTemplate("templates/example-report.vm", appInfo);
    }

    @Override
    public String getLoggerPackage() {
        return "ch.ixdenor.example";
    }
}
