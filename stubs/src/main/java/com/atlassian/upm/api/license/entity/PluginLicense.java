// Stand-in for the host's API (UPM), written from this plug-in's calls.
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

import java.time.ZonedDateTime;
import java.util.Optional;

public interface PluginLicense {

    boolean isValid();

    boolean isEvaluation();

    boolean isMaintenanceExpired();

    Option<LicenseError> getError();

    Option<String> getSupportEntitlementNumber();

    Optional<ZonedDateTime> getExpiryZonedDate();

    Option<Partner> getPartner();

    String getRawLicense();
}
