/*
 * The host has to be started before anything else. StandInHost.start registers the host services
 * and scans the components into the container that main then reads beans from. The licence manager
 * comes from getPluginLicenseManager, and its getLicense always returns none, so the printed
 * licence status and the audit entries are those of an unlicensed app under APP_KEY. Each later
 * call only prints what the service returns.
 */
package ch.ixdenor.example;

import ch.ixdenor.atlassian.plugins.administration.api.audit.AuditLogger;
import ch.ixdenor.atlassian.plugins.administration.api.license.AppLicenseService;
import ch.ixdenor.atlassian.plugins.administration.api.license.LicenseStatus;
import ch.ixdenor.atlassian.plugins.administration.service.AdminContextService;

import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.Map;

import org.springframework.context.ApplicationContext;

import standin.host.StandInHost;

/**
 * Starts the stand-in host with the example app, then calls ixdenor Admin's services as the example app does.
 */
public final class ExampleApp {

    /**
     * The plug-in key that the licence manager reports back, so the licence check and both audit
     * entries are made for this key.
     */
    private static final String APP_KEY = "ch.ixdenor.atlassian.plugins.example";

    private ExampleApp() {}

    public static void main(String[] args) throws Exception {
        // Both arguments are optional: the platform defaults to conf and the port to the settings'
        // port. A second argument that is not a number makes parseInt throw NumberFormatException
        // before the host starts.
        StandInHost host = StandInHost.start(args.length > 0 ? args[0] : "conf",
            args.length > 1 ? Integer.parseInt(args[1]) : StandInHost.SETTINGS.path("port").asInt());
        ApplicationContext services = host.getContainer();
        PluginLicenseManager pluginLicenseManager = host.getPluginLicenseManager(APP_KEY);

        LicenseStatus licenseStatus = services.getBean(AppLicenseService.class).getBestMatchLicenseStatus(pluginLicenseManager);
        System.out.println("Licence valid: " + licenseStatus.isValidLicense() + " " + licenseStatus.getErrorHtml());

        AuditLogger auditLogger = services.getBean(AuditLogger.class);
        auditLogger.log(pluginLicenseManager, "Example app started");
        auditLogger.logSetting(pluginLicenseManager, "colour", "blue", "green");
        System.out.println("Audit log written");

        AdminContextService adminContextService = services.getBean(AdminContextService.class);
        // The first call passes null as the page parameters. The second passes a map that holds
        // only a title.
        System.out.println("Admin context: " + adminContextService.getAdminContext("example-admin", null));
        System.out.println("Admin context of the reports page: "
            + adminContextService.getAdminContext("example-admin", Map.of("title", "Example App reports")));
        System.out.println("AUI 9: " + adminContextService.isAUI9());
        System.out.println("Stand-in host with the example app serves " + host.getBaseUrl());
    }
}
