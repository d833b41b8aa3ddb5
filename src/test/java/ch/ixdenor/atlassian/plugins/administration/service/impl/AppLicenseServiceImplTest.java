package ch.ixdenor.atlassian.plugins.administration.service.impl;

import ch.ixdenor.atlassian.plugins.administration.api.license.LicenseCheckProvider;
import ch.ixdenor.atlassian.plugins.administration.api.license.LicenseStatus;
import ch.ixdenor.atlassian.plugins.administration.descriptor.LicenseCheckerModuleDescriptor;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.module.ModuleFactory;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import de.calbezo.shared.LicenseAbuseDetectionService;
import de.calbezo.shared.LicenseStateRepository;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.host.Sal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

class AppLicenseServiceImplTest {

	private static final String PREFIX = "ch.ixdenor.atlassian.plugins.administration.license.";

	private final PluginAccessor pluginAccessor = mock(PluginAccessor.class);
	/**
	 * Echoing the key as "[key]" shows which message was chosen without any translation file; the
	 * arguments are ignored.
	 */
	private final I18nResolver i18nResolver = (key, arguments) -> "[" + key + "]";
	private final ApplicationProperties applicationProperties = mock(ApplicationProperties.class);
	private final PluginLicenseManager licenseManager = mock(PluginLicenseManager.class);
	private final PluginLicense license = mock(PluginLicense.class);

	/**
	 * Stubs the plugin "app" and the manager's plugin key before each build; stubbing the same
	 * values again changes nothing.
	 */
	private AppLicenseServiceImpl service(LicenseAbuseDetectionService abuseDetection) {
		when(pluginAccessor.getPlugin("app")).thenReturn(new Plugin("app", "App", new PluginInformation("1.0", "ixdenor ag")));
		when(licenseManager.getPluginKey()).thenReturn("app");
		return new AppLicenseServiceImpl(pluginAccessor, i18nResolver, applicationProperties, abuseDetection);
	}

	private LicenseStatus status(Option<PluginLicense> pluginLicense) {
		when(licenseManager.getLicense()).thenReturn(pluginLicense);
		return status();
	}

	private LicenseStatus status() {
		LicenseStateRepository repository = new LicenseStateRepository(new Sal("conf", ""));
		return service(new LicenseAbuseDetectionService(repository)).getSingleAppLicenseStatus(licenseManager);
	}

	/**
	 * The status must be invalid, and its error HTML must hold both the title key and the text key
	 * under PREFIX, each in the resolver's brackets.
	 */
	private static void assertInvalid(LicenseStatus status, String titleKey, String textKey) {
		assertFalse(status.isValidLicense());
		assertTrue(status.getErrorHtml().contains("[" + PREFIX + titleKey + "]"), status.getErrorHtml());
		assertTrue(status.getErrorHtml().contains("[" + PREFIX + textKey + "]"), status.getErrorHtml());
	}

	@Test
	void licenseStatuses() {
		// With no license at all, the title is missing and the text asks for a purchase.
		assertInvalid(status(Option.none()), "missing", "purchase");

		when(license.getError()).thenReturn(Option.none());
		assertSame(LicenseStatus.VALID_LICENSE, status(Option.some(license)));

		// An expired evaluation gets its own title rather than the generic one; the raw license is
		// stubbed because the abuse check hashes the raw text of evaluations.
		when(license.isEvaluation()).thenReturn(true);
		when(license.getRawLicense()).thenReturn("evaluation");
		when(license.getError()).thenReturn(Option.some(LicenseError.EXPIRED));
		assertInvalid(status(Option.some(license)), "evaluation.expired", "purchase");

		// Other errors fall back to the generic title, with the text key named after the
		// LicenseError constant, even though the license is still an evaluation.
		when(license.getError()).thenReturn(Option.some(LicenseError.USER_MISMATCH));
		assertInvalid(status(Option.some(license)), "error", "error.USER_MISMATCH");
	}

	@Test
	void failingLicenseStorageGivesTheStorageError() {
		// Here getLicense throws instead of returning an Option; the service must turn that into
		// the storage error rather than fail.
		when(licenseManager.getLicense()).thenThrow(new IllegalStateException("UPM is down"));
		assertInvalid(status(), "error", "error.storage");
	}

	@Test
	void detectedAbuseLinksToTheVendor() {
		// A mocked detector reaches the abuse branch without any stored state.
		LicenseAbuseDetectionService abuseDetection = mock(LicenseAbuseDetectionService.class);
		when(abuseDetection.isAbuseDetected(licenseManager)).thenReturn(true);
		when(abuseDetection.getLicenseAbuseInfoText()).thenReturn("Several evaluation licenses");
		when(abuseDetection.getLicenseAbuseContactLink(licenseManager)).thenReturn("https://go.vendor.example/abuse");
		LicenseStatus status = service(abuseDetection).getSingleAppLicenseStatus(licenseManager);
		assertFalse(status.isValidLicense());
		assertTrue(status.getErrorHtml().contains("Several evaluation licenses"));
		assertTrue(status.getErrorHtml().contains("href=\"https://go.vendor.example/abuse\""));
	}

	@Test
	void bestMatchTakesAValidStatusFromALicenseChecker() {
		// A license-checker module whose provider answers valid; the mocked factory gives this
		// provider to the descriptor whatever its arguments.
		LicenseCheckProvider checker = mock(LicenseCheckProvider.class);
		when(checker.getLicenseStatus(licenseManager)).thenReturn(LicenseStatus.VALID_LICENSE);
		ModuleFactory moduleFactory = mock(ModuleFactory.class);
		when(moduleFactory.createModule(any(), any())).thenReturn(checker);
		when(pluginAccessor.getEnabledModuleDescriptorsByClass(LicenseCheckerModuleDescriptor.class))
			.thenReturn(List.of(new LicenseCheckerModuleDescriptor(moduleFactory)));

		// The single-app status is invalid with no license, so a valid best match can only come
		// from the checker module.
		assertFalse(status(Option.none()).isValidLicense());
		assertSame(LicenseStatus.VALID_LICENSE, service(mock(LicenseAbuseDetectionService.class)).getBestMatchLicenseStatus(licenseManager));
	}
}
