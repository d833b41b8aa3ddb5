/*
 * Resolves an admin context by matching an enabled module descriptor's key and optionally overlays
 * values from a page context map. It also compares the host build number with a fixed threshold to
 * detect AUI 9. Context values may arrive as plain strings or as boxed template values, and
 * getContextValue reduces both to a string or null before they are applied.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl;

import ch.ixdenor.atlassian.plugins.administration.descriptor.AdminContext;
import ch.ixdenor.atlassian.plugins.administration.descriptor.AdminContextModuleDescriptor;
import ch.ixdenor.atlassian.plugins.administration.service.AdminContextService;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.velocity.htmlsafe.introspection.AnnotatedValue;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AdminContextServiceImpl implements AdminContextService {

	private final PluginAccessor pluginAccessor;
	private final ApplicationProperties applicationProperties;

	public AdminContextServiceImpl(@ComponentImport PluginAccessor pluginAccessor,
			@ComponentImport ApplicationProperties applicationProperties) {
		this.pluginAccessor = pluginAccessor;
		this.applicationProperties = applicationProperties;
	}

	/**
	 * Scans enabled admin-context descriptors and stops at the first whose key equals the
	 * requested key ignoring case, so "MyAdmin" matches a descriptor keyed "myadmin"; returns null
	 * when none match.
	 */
	@Override
	public AdminContext getAdminContext(String key, Map<String, Object> context) {
		List<AdminContextModuleDescriptor> modules = pluginAccessor
				.getEnabledModuleDescriptorsByClass(AdminContextModuleDescriptor.class);

		for (AdminContextModuleDescriptor module : modules) {
			if (StringUtils.equalsIgnoreCase(module.getKey(), key)) {
				AdminContext original = module.getModule();

				// With no overlay values the descriptor's module instance itself is returned
				// instead of a new AdminContext.
				if (context == null || context.isEmpty()) {
					return original;
				}

				// A new object is built per call so overlay values never alter the descriptor's
				// module instance.
				AdminContext specific = new AdminContext();
				// keys
				specific.setKey(original.getKey());

				// docs
				specific.setDocumentationUrl(original.getDocumentationUrl());
				specific.setDocumentationUrl(getContextValue(context.get("documentationUrl")));

				// utm
				specific.setUtmCampaign(original.getUtmCampaign());
				specific.setUtmCampaign(getContextValue(context.get("utmCampaign")));

				// discover
				specific.setDiscoverUrl(original.getDiscoverUrl());
				specific.setDiscoverUrl(getContextValue(context.get("discoverUrl")));

				// For the web item, logo and title, a blank or non-string context value falls back
				// to the module's value; a title of "  " keeps the original title.
				String selectedConfluenceWebItem = getContextValue(context.get("selectedConfluenceWebItem"));
				if (StringUtils.isNotBlank(selectedConfluenceWebItem)) {
					specific.setSelectedConfluenceWebItem(selectedConfluenceWebItem);
				} else {
					specific.setSelectedConfluenceWebItem(original.getSelectedConfluenceWebItem());
				}

				// logo
				String logoUrl = getContextValue(context.get("logoUrl"));
				if (StringUtils.isNotBlank(logoUrl)) {
					specific.setLogo(logoUrl);
				} else {
					specific.setLogo(original.getLogo());
				}

				// title
				String title = getContextValue(context.get("title"));
				if (StringUtils.isNotBlank(title)) {
					specific.setTitle(title);
				} else {
					specific.setTitle(original.getTitle());
				}

				return specific;
			}
		}

		return null;
	}

	/**
	 * A build number that is not a plain integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	@Override
	public Boolean isAUI9() {
		// AUI9 is available from build number 14835 on
		return 14835 <= Integer.parseInt(applicationProperties.getBuildNumber());
	}

	/**
	 * Returns a String as is, unwraps an AnnotatedValue whose boxed value is a String, and returns
	 * null for anything else, including null.
	 */
	private String getContextValue(Object value) {
		if (value == null) {
			return null;
		}

		if (value instanceof String) {
			return (String) value;
		}

		if (value instanceof AnnotatedValue<?> annotatedValue) {
			if (annotatedValue.unbox() instanceof String) {
				return (String) annotatedValue.unbox();
			}
		}

		return null;
	}
}
