/*
 * Immutable result of a license check that carries the checked plugin, an error title, text and
 * HTML, and a validity flag. The shared VALID_LICENSE instance has empty strings, a null plugin
 * and validity true. The four-argument constructor always marks the status invalid, while the
 * five-argument one lets the caller set the flag. Title and text are deprecated in favour of the
 * HTML message.
 */
package ch.ixdenor.atlassian.plugins.administration.api.license;

import com.atlassian.plugin.Plugin;

public class LicenseStatus {

    /**
     * equals is not overridden, so a valid status built through the public constructor is a
     * different object from this shared instance.
     */
    public static final LicenseStatus VALID_LICENSE = new LicenseStatus();

    private final String errorTitle;

    private final String errorText;

    private final String errorHtml;

    private final boolean validLicense;

    private final Plugin plugin;

    private LicenseStatus() {
        this.errorTitle = "";
        this.errorText = "";
        this.errorHtml = "";
        this.validLicense = true;
        this.plugin = null;
    }

    public LicenseStatus(Plugin plugin, String errorTitle, String errorText, String errorHtml, boolean validLicense) {
        this.errorTitle = errorTitle;
        this.errorText = errorText;
        this.errorHtml = errorHtml;
        this.validLicense = validLicense;
        this.plugin = plugin;
    }

    public LicenseStatus(Plugin plugin, String errorTitle, String errorText, String errorHtml) {
        this(plugin, errorTitle, errorText, errorHtml, false);
    }

    /**
     * @deprecated Avoid using this method, use {@link #getErrorHtml()} instead
     */
    @Deprecated
    public String getErrorTitle() {
        return errorTitle;
    }

    /**
     * @deprecated Avoid using this method, use {@link #getErrorHtml()} instead
     */
    @Deprecated
    public String getErrorText() {
        return errorText;
    }

    public String getErrorHtml() {
        return errorHtml;
    }

    public boolean isValidLicense() {
        return validLicense;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    @Override
    public String toString() {
        // errorHtml is not part of this string form; only title, text, validity and plugin appear.
        return "LicenseStatus{" + "errorTitle='" + errorTitle + '\'' + ", errorText='" + errorText + '\'' +
            ", validLicense=" + validLicense + ", plugin=" + plugin + '}';
    }
}
