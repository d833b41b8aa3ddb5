/*
 * Reports a valid license when any host product license belongs to an organisation whose name
 * contains one of two fixed substrings. Otherwise it returns null, which AppLicenseServiceImpl
 * skips before moving on to the next checker.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl;

import ch.ixdenor.atlassian.plugins.administration.api.license.LicenseCheckProvider;
import ch.ixdenor.atlassian.plugins.administration.api.license.LicenseStatus;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.license.LicenseHandler;
import com.atlassian.sal.api.license.MultiProductLicenseDetails;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.util.Collection;

import org.springframework.stereotype.Component;

@Component
public class IxdenorLicenseCheckProvider implements LicenseCheckProvider {

	private final LicenseHandler licenseHandler;

	public IxdenorLicenseCheckProvider(@ComponentImport LicenseHandler licenseHandler) {
		this.licenseHandler = licenseHandler;
	}

	@Override
	public LicenseStatus getLicenseStatus(PluginLicenseManager pluginLicenseManager) {
		if (isIxdenorLicense()) {
			return LicenseStatus.VALID_LICENSE;
		}

		return null;
	}

	/**
	 * Always false, so AppLicenseServiceImpl never takes an invalid status from this provider.
	 */
	@Override
	public boolean showLicenseErrors(PluginLicenseManager checkPluginLicenseManager) {
		return false;
	}

	private boolean isIxdenorLicense() {
		// Each license's organisation name gets a case-sensitive substring search, and the first
		// match ends the scan.
		Collection<MultiProductLicenseDetails> allProductLicenses = licenseHandler.getAllProductLicenses();
		for (MultiProductLicenseDetails allProductLicens : allProductLicenses) {
			if (allProductLicens.getOrganisationName().contains("ixdenor")
					|| allProductLicens.getOrganisationName().contains("Calbezo")) {
				return true;
			}
		}
		return false;
	}
}
