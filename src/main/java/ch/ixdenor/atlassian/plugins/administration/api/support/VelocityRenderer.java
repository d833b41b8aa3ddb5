/*
 * Renders the Velocity template at a resource path with the given context map into a string.
 */
package ch.ixdenor.atlassian.plugins.administration.api.support;

import java.util.Map;

public interface VelocityRenderer {
    String renderTemplate(String resourcePath, Map<String, Object> context);
}
