/*
 * Looks up an admin context by module key and reports whether the host offers AUI 9.
 */
package ch.ixdenor.atlassian.plugins.administration.service;

import ch.ixdenor.atlassian.plugins.administration.descriptor.AdminContext;

import java.util.Map;

public interface AdminContextService {

    AdminContext getAdminContext(String key, Map<String, Object> context);

    Boolean isAUI9();
}
