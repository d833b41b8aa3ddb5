/*
 * Collects support diagnostics about the host application and its installed apps into string-keyed
 * maps. addGeneralAppInfo fills a caller's map with one app's key, version, logger level and
 * license details. getAtlassianHostInfos builds a new map describing the host, its licenses and
 * its site-wide dark features. getApps lists third-party, user-installed apps. Platform subclasses
 * reach the plugin accessor through its protected field and add their own entries.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl.support;

import ch.ixdenor.atlassian.plugins.administration.api.support.SupportProvider;
import ch.ixdenor.atlassian.plugins.administration.api.support.VelocityRenderer;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.metadata.PluginMetadataManager;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.sal.api.features.DarkFeatureManager;
import com.atlassian.sal.api.license.LicenseHandler;
import com.atlassian.sal.api.license.MultiProductLicenseDetails;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.Partner;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class AbstractPlatformInformationService {

    /**
     * Day, month and four-digit year separated by dots; the field is protected so subclasses can
     * reuse the pattern.
     */
    protected static final String DATE_PATTERN = "dd.MM.yyyy";
    /**
     * Formats product license maintenance expiry dates in getAtlassianHostInfos.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);
    /**
     * Formats the server time, using hours and minutes in 24-hour form.
     */
    private static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    protected final PluginAccessor pluginAccessor;
    private final ApplicationProperties applicationProperties;
    private final DarkFeatureManager darkFeatureManager;
    private final UserManager userManager;
    private final LicenseHandler licenseHandler;
    private final PluginMetadataManager pluginMetadataManager;

    public AbstractPlatformInformationService(final PluginAccessor pluginAccessor,
                                              final ApplicationProperties applicationProperties,
                                              final DarkFeatureManager darkFeatureManager,
                                              final UserManager userManager,
                                              final LicenseHandler licenseHandler,
                                              final PluginMetadataManager pluginMetadataManager) {
        this.pluginAccessor = pluginAccessor;
        this.applicationProperties = applicationProperties;
        this.darkFeatureManager = darkFeatureManager;
        this.userManager = userManager;
        this.licenseHandler = licenseHandler;
        this.pluginMetadataManager = pluginMetadataManager;
    }

    public String getPlatformId() {
        return applicationProperties.getPlatformId();
    }

    public void addGeneralAppInfo(final Map<String, Object> info,
                                  final PluginLicenseManager pluginLicenseManager,
                                  final SupportProvider provider) {
        // Looks the app up by the provider's key; the version below is read from this plugin's
        // information.
        Plugin plugin = pluginAccessor.getPlugin(provider.getAppKey());

        info.put("key", provider.getAppKey());
        info.put("version", plugin.getPluginInformation().getVersion());
        // Both logger entries are added only for a non-blank package, so apps without one get
        // neither key.
        if (StringUtils.isNotBlank(provider.getLoggerPackage())) {
            info.put("loggerLevel", getLoggerLevel(provider.getLoggerPackage()));
            info.put("loggerPackage", provider.getLoggerPackage());
        }

        // Every license entry below is skipped when the app has no license.
        final Option<PluginLicense> license = pluginLicenseManager.getLicense();
        if (license.isDefined()) {
            final PluginLicense pluginLicense = license.get();
            // Uses an empty string when the license carries no support entitlement number.
            info.put("SEN", pluginLicense.getSupportEntitlementNumber().getOrElse(""));
            // The expiry entry appears only when an expiry exists, written in ZonedDateTime's ISO
            // text form.
            if (pluginLicense.getExpiryZonedDate().isPresent()) {
                info.put("licenseExpiryDate", pluginLicense.getExpiryZonedDate().get().toString());
            }
            info.put("licenseIsMaintenanceExpired", pluginLicense.isMaintenanceExpired());
            info.put("licenseIsValid", pluginLicense.isValid());
            info.put("licenseIsEvaluation", pluginLicense.isEvaluation());
            // Partner name is added only when the license names a partner.
            if (pluginLicense.getPartner().isDefined()) {
                info.put("licensePartner", pluginLicense.getPartner().get().getName());
            }
        }
    }

    public Map<String, Object> getAtlassianHostInfos() {
        final Map<String, Object> hostInfo = new HashMap<>();
        // The user entry is left out when the call runs without a logged-in user.
        if (userManager.getRemoteUser() != null) {
            hostInfo.put("user", userManager.getRemoteUser().getUsername());
        }
        // Uses the JVM default time zone, because the shared formatter sets none.
        hostInfo.put("serverTime", DATETIME_FORMAT.format(new Date()));
        hostInfo.put("version", applicationProperties.getVersion());
        hostInfo.put("baseUrl", applicationProperties.getBaseUrl(UrlMode.ABSOLUTE));

        // Each home directory is optional and is added only when the host reports it.
        if (applicationProperties.getLocalHomeDirectory().isPresent()) {
            hostInfo.put("localHomeDirectory", applicationProperties.getLocalHomeDirectory().get().toString());
        }
        if (applicationProperties.getSharedHomeDirectory().isPresent()) {
            hostInfo.put("sharedHomeDirectory", applicationProperties.getSharedHomeDirectory().get().toString());
        }

        hostInfo.put("serverId", licenseHandler.getServerId());
        hostInfo.put("darkFeatures", getSiteEnabledDarkFeatures());

        // Builds one map per product license; a license without a maintenance expiry date gets no
        // expiryDate key.
        final List<Map<String, Object>> licenses = new ArrayList<>();
        final Collection<MultiProductLicenseDetails> allProductLicenses = licenseHandler.getAllProductLicenses();
        for (MultiProductLicenseDetails license : allProductLicenses) {
            final HashMap<String, Object> jsonLicense = new HashMap<>();
            jsonLicense.put("description", license.getDescription());
            jsonLicense.put("organisation", license.getOrganisationName());
            jsonLicense.put("licenseType", license.getLicenseTypeName());
            if (license.getMaintenanceExpiryDate() != null) {
                jsonLicense.put("expiryDate", DATE_FORMAT.format(license.getMaintenanceExpiryDate()));
            }
            licenses.add(jsonLicense);
        }
        hostInfo.put("licenses", licenses);
        return hostInfo;
    }

    public List<Map<String, Object>> getApps() {
        List<Map<String, Object>> pluginInfo = new ArrayList<>();
        Collection<Plugin> plugins = pluginAccessor.getPlugins();
        for (Plugin app : plugins) {
            // Keeps only user-installed apps whose vendor name is set and does not contain
            // "Atlassian", a case-sensitive check. The null check must run first, or contains
            // would throw.
            if (pluginMetadataManager.isUserInstalled(app) && app.getPluginInformation().getVendorName() != null && !app.getPluginInformation().getVendorName().contains("Atlassian")) {
                HashMap<String, Object> plugin = new HashMap<>();
                plugin.put("name", app.getName());
                plugin.put("appKey", app.getKey());
                plugin.put("version", app.getPluginInformation().getVersion());
                plugin.put("state", app.getPluginState().toString());
                plugin.put("vendor", app.getPluginInformation().getVendorName());

                // Only apps whose vendor name contains this exact string also get a list of their
                // disabled modules.
                if (app.getPluginInformation().getVendorName().contains("ixdenor ag")) {
                    plugin.put("disabledModules", getDisabledModules(app.getModuleDescriptors()));
                }
                pluginInfo.add(plugin);
            }
        }
        return pluginInfo;
    }

    /**
     * Maps each disabled module descriptor to its key, name and description; enabled modules are
     * dropped, and an app with none gets an empty list.
     */
    private List<Map<String, Object>> getDisabledModules(final Collection<ModuleDescriptor<?>> moduleDescriptors) {
        return moduleDescriptors.stream().filter(moduleDescriptor -> !moduleDescriptor.isEnabled()).map(moduleDescriptor -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("moduleKey", moduleDescriptor.getKey());
            map.put("moduleName", moduleDescriptor.getName());
            map.put("moduleDescription", moduleDescriptor.getDescription());
            return map;
        }).collect(Collectors.toList());
    }

    private Set<String> getSiteEnabledDarkFeatures() {
        // Only features enabled for all users are reported, not per-user ones.
        return darkFeatureManager.getFeaturesEnabledForAllUsers().getFeatureKeySet();
    }

    /**
     * Returns the package logger's own explicitly set level, otherwise the root logger's level,
     * otherwise "". A package with no level set under an INFO root gives "INFO".
     */
    private String getLoggerLevel(final String loggerPackage) {
        if (StringUtils.isNotBlank(loggerPackage)) {
            Logger logger = Logger.getLogger(loggerPackage);
            if (logger != null && logger.getLevel() != null) {
                return logger.getLevel().toString();
            }
            Logger rootLogger = Logger.getRootLogger();
            if (rootLogger != null && rootLogger.getLevel() != null) {
                return rootLogger.getLevel().toString();
            }
        }
        return "";
    }

    /**
     * Creates a new renderer for the given provider on each call.
     */
    public VelocityRenderer getVelocityRenderer(SupportProvider provider) {
        return new VelocityRendererImpl(provider);
    }
}
