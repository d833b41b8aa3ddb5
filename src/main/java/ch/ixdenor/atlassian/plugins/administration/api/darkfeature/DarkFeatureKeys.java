/*
 * Holds dark-feature key constants built on the shared "bv.admin." prefix; the private constructor
 * blocks instantiation.
 */
package ch.ixdenor.atlassian.plugins.administration.api.darkfeature;

public class DarkFeatureKeys {

    private DarkFeatureKeys() {}

    public static final String ADMIN_DARK_FEATURE_PREFIX = "bv.admin.";

    public static final String DISCOVER_LINK_DISABLED = ADMIN_DARK_FEATURE_PREFIX + "discover.link.disabled";
}
