/*
 * Works out an app's license status and renders it as a title, a message and ready-made warning
 * HTML. The app's own license is checked first, and only when that is invalid are enabled
 * license-checker modules consulted. Single-app checks run in a fixed order: abuse detection,
 * missing license, no error, expired evaluation, then any other license error, with any exception
 * mapped to a storage-error status. Titles and messages are i18n lookups that get the app's name
 * as their argument.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl;

import ch.ixdenor.atlassian.plugins.administration.api.license.AppLicenseService;
import ch.ixdenor.atlassian.plugins.administration.api.license.LicenseCheckProvider;
import ch.ixdenor.atlassian.plugins.administration.api.license.LicenseStatus;
import ch.ixdenor.atlassian.plugins.administration.descriptor.LicenseCheckerModuleDescriptor;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import de.calbezo.shared.LicenseAbuseDetectionService;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@AllArgsConstructor
@ExportAsService(AppLicenseService.class)
@Component
@Slf4j
public class AppLicenseServiceImpl implements AppLicenseService {

	/**
	 * The error prefix is completed with a LicenseError name, so an EXPIRED error on a
	 * non-evaluation license uses the prefix followed by "EXPIRED" as its message key.
	 */
	private static final String LICENSE_MISSING_I18N_KEY = "ch.ixdenor.atlassian.plugins.administration.license.missing";
	private static final String LICENSE_PURCHASE_I18N_KEY = "ch.ixdenor.atlassian.plugins.administration.license.purchase";
	private static final String LICENSE_EVALUATION_EXPIRED_I18N_KEY = "ch.ixdenor.atlassian.plugins.administration.license.evaluation.expired";
	private static final String LICENSE_ERROR_I18N_KEY = "ch.ixdenor.atlassian.plugins.administration.license.error";
	private static final String LICENSE_ERROR_PREFIX_I18N_KEY = "ch.ixdenor.atlassian.plugins.administration.license.error.";
	private static final String LICENSE_ERROR_STORAGE_I18N_KEY = "ch.ixdenor.atlassian.plugins.administration.license.error.storage";

	@ComponentImport
	private final PluginAccessor pluginAccessor;
	@ComponentImport
	private final I18nResolver i18nResolver;
	@ComponentImport
	private final ApplicationProperties applicationProperties;

	private final LicenseAbuseDetectionService licenseAbuseDetectionService;

	/**
	 * Returns the app's own status at once when it is valid. Otherwise each checker's non-null
	 * status is tried in turn: a valid one is returned immediately, and an invalid one replaces
	 * the current status only when that checker asks for its errors to be shown. If none is valid,
	 * the last such replacement is returned, or the app's own status when there was none.
	 */
	@Override
	public LicenseStatus getBestMatchLicenseStatus(PluginLicenseManager appPluginLicenseManager) {
		LicenseStatus myLicenseStatus = getSingleAppLicenseStatus(appPluginLicenseManager);
		if (!myLicenseStatus.isValidLicense()) {
			List<LicenseCheckerModuleDescriptor> modules = getLicenseCheckerModuleDescriptors();
			for (LicenseCheckerModuleDescriptor module : modules) {
				LicenseCheckProvider checker = module.getModule();
				LicenseStatus licenseStatus = checker.getLicenseStatus(appPluginLicenseManager);

				if (licenseStatus != null) {
					if (log.isDebugEnabled() && licenseStatus.getPlugin() != null) {
						log.debug(module.getCompleteKey() + " " + licenseStatus.getPlugin().getKey() + " "
								+ licenseStatus.isValidLicense());
					}
					if (licenseStatus.isValidLicense()) {
						return licenseStatus;
					} else if (checker.showLicenseErrors(appPluginLicenseManager)) {
						myLicenseStatus = licenseStatus;
					}
				}
			}
		}

		return myLicenseStatus;
	}

	/**
	 * The accessor returns only enabled descriptors, so disabled checker modules are never
	 * consulted.
	 */
	protected List<LicenseCheckerModuleDescriptor> getLicenseCheckerModuleDescriptors() {
		return pluginAccessor.getEnabledModuleDescriptorsByClass(LicenseCheckerModuleDescriptor.class);
	}

	@Override
	public LicenseStatus getSingleAppLicenseStatus(PluginLicenseManager pluginLicenseManager) {
		LicenseStatus licenseStatus = checkLicenseStatus(pluginLicenseManager);
		log.debug("License check: {}", licenseStatus);

		return licenseStatus;
	}

	/**
	 * The plugin is resolved before the try block, so its name and key are available to every
	 * status built below, including the fallback in the catch.
	 */
	private LicenseStatus checkLicenseStatus(PluginLicenseManager pluginLicenseManager) {
		Plugin app = pluginAccessor.getPlugin(pluginLicenseManager.getPluginKey());
		try {
			// Abuse detection runs before the license is read, so a detected abuse outranks even
			// an otherwise valid license.
			if (licenseAbuseDetectionService.isAbuseDetected(pluginLicenseManager)) {
				return createLicenseAbuseStatus(app, pluginLicenseManager, LICENSE_ERROR_I18N_KEY);
			}
			Option<PluginLicense> license = pluginLicenseManager.getLicense();
			if (!license.isDefined()) {
				return createLicenseStatus(app, LICENSE_MISSING_I18N_KEY, LICENSE_PURCHASE_I18N_KEY);
			}

			PluginLicense pluginLicense = license.get();
			Option<LicenseError> error = pluginLicense.getError();
			if (!error.isDefined()) {
				return LicenseStatus.VALID_LICENSE;
			}

			LicenseError licenseError = error.get();
			// Only an EXPIRED error on an evaluation license gets the purchase prompt; any other
			// error takes the generic branch.
			if (isEvaluationExpired(pluginLicense, licenseError)) {
				return createLicenseStatus(app, LICENSE_EVALUATION_EXPIRED_I18N_KEY, LICENSE_PURCHASE_I18N_KEY);
			} else {
				return createLicenseStatus(app, LICENSE_ERROR_I18N_KEY,
						LICENSE_ERROR_PREFIX_I18N_KEY + licenseError.name());
			}
		} catch (Exception e) {
			// Any exception from abuse detection or license retrieval is logged and turned into a
			// storage-error status instead of propagating.
			log.error("Plugin License Storage app is unavailable", e);
			return createLicenseStatus(app, LICENSE_ERROR_I18N_KEY, LICENSE_ERROR_STORAGE_I18N_KEY);
		}
	}

	private String getText(String i18nKey, Plugin app) {
		return i18nResolver.getText(i18nKey, app.getName());
	}

	private boolean isEvaluationExpired(PluginLicense pluginLicense, LicenseError licenseError) {
		return pluginLicense.isEvaluation() && LicenseError.EXPIRED.equals(licenseError);
	}

	private LicenseStatus createLicenseStatus(Plugin app, String i18nTitle, String i18nMessage) {
		String title = getText(i18nTitle, app);
		String message = getText(i18nMessage, app);
		String html = formatHTML(app, title, message);

		return new LicenseStatus(app, title, message, html);
	}

	/**
	 * Only the title goes through i18n here; the message and the contact link come from the abuse
	 * detection service.
	 */
	private LicenseStatus createLicenseAbuseStatus(Plugin app, PluginLicenseManager pluginLicenseManager,
			String i18nTitle) {
		String title = getText(i18nTitle, app);
		String message = licenseAbuseDetectionService.getLicenseAbuseInfoText();
		String licenseAbuseContactLink = licenseAbuseDetectionService.getLicenseAbuseContactLink(pluginLicenseManager);
		String html = formatLicenseAbuseHTML(message, licenseAbuseContactLink);

		return new LicenseStatus(app, title, message, html);
	}

	/**
	 * The action button links to the app's page in the plugin manager, built from the absolute
	 * base URL plus "/plugins/servlet/upm#manage/" and the app key.
	 */
	private String formatHTML(Plugin app, String title, String message) {
		return "<div class=\"aui-message aui-message-warning warning\"><p class=\"title\"><strong>" + title
				+ "</strong></p><p>" + message + "</p><ul class=\"aui-nav-actions-list\"><li><a href=\""
				+ applicationProperties.getBaseUrl(UrlMode.ABSOLUTE) + "/plugins/servlet/upm#manage/" + app.getKey()
				+ "\" class=\"aui-button aui-button-link\" target=\"_blank\">"
				+ i18nResolver.getText("title.license.details") + "</a></li></ul></div>";
	}

	/**
	 * Uses the same markup as formatHTML, but with fixed English title and button text and a
	 * button that points at the supplied contact link.
	 */
	private String formatLicenseAbuseHTML(String message, String licenseAbuseContactLink) {
		return "<div class=\"aui-message aui-message-warning warning\"><p class=\"title\"><strong>Invalid license</strong></p><p>" + message + "</p>" +
				"<ul class=\"aui-nav-actions-list\"><li><a href=\"" + licenseAbuseContactLink + "\" "
				+ "class=\"aui-button aui-button-link\" target=\"_blank\">Contact the vendor</a></li></ul></div>";
	}
}
