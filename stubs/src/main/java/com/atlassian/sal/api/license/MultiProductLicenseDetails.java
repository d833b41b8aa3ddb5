// Stand-in for the host's API (SAL), written from this plug-in's calls.
package com.atlassian.sal.api.license;

import java.util.Date;

import lombok.Value;

@Value
public class MultiProductLicenseDetails {
    String description;
    String organisationName;
    String licenseTypeName;
    Date maintenanceExpiryDate;
}
