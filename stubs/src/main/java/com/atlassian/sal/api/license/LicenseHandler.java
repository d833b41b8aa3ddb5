// Stand-in for the host's API (SAL), written from this plug-in's calls.
package com.atlassian.sal.api.license;

import java.util.Collection;

public interface LicenseHandler {

    String getServerId();

    Collection<MultiProductLicenseDetails> getAllProductLicenses();
}
