/*
 * Builds a map-shaped model of one app for JSON responses from a support module descriptor. When
 * the descriptor has a plugin, the map gets its name, version, key and an absolute logo URL. When
 * the descriptor's credits list is non-empty, that list is added after being shuffled.
 */
package ch.ixdenor.atlassian.plugins.administration.rest;

import ch.ixdenor.atlassian.plugins.administration.descriptor.SupportModuleDescriptor;

import com.atlassian.plugin.Plugin;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.UrlMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppInfoModel extends HashMap<String, Object> {

	private AppInfoModel(SupportModuleDescriptor supportModuleDescriptor, ApplicationProperties applicationProperties) {
		Plugin plugin = supportModuleDescriptor.getPlugin();
		if (plugin != null) {
			put("name", plugin.getName());
			put("appVersion", plugin.getPluginInformation().getVersion());
			put("appKey", plugin.getKey());
			// The logo URL is built from the absolute base URL: base X and key k give
			// X/rest/plugins/1.0/k-key/media/plugin-logo.
			put("logo", applicationProperties.getBaseUrl(UrlMode.ABSOLUTE) + "/rest/plugins/1.0/" + plugin.getKey() + "-key/media/plugin-logo");
		}
		final List<String> credits = supportModuleDescriptor.getCredits();
		if (!credits.isEmpty()) {
			// Collections.shuffle reorders the very list it is given, so the credits come out in a
			// random order for each model built.
			Collections.shuffle(credits);
			put("credits", credits);
		}
	}

	public static AppInfoModel fromModule(SupportModuleDescriptor supportModuleDescriptor, ApplicationProperties applicationProperties) {
		return new AppInfoModel(supportModuleDescriptor, applicationProperties);
	}
}
