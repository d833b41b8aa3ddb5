/*
 * Keeps string properties in the host's global plugin settings and refuses any combined key that
 * does not start with BVNAMESPACE.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl;

import ch.ixdenor.atlassian.plugins.administration.service.AppPropertyService;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import org.springframework.stereotype.Component;

/**
 * Service to wrap plugin properties for consistent naming
 */
@Component
public class AppPropertyServiceImpl implements AppPropertyService {

	public static final String BVNAMESPACE = "ch.ixdenor.atlassian.plugins";

	private final PluginSettingsFactory pluginSettingsFactory;

	public AppPropertyServiceImpl(@ComponentImport PluginSettingsFactory pluginSettingsFactory) {
		this.pluginSettingsFactory = pluginSettingsFactory;
	}

	/**
	 * Throws IllegalArgumentException without a message for a failing key: BVNAMESPACE + ".app."
	 * with key "enabled" passes, while "other." + "enabled" throws, and a null namespace becomes
	 * the text "null" and throws too.
	 */
	private String sanitizeKey(String key) {
		if (key == null || key.length() < BVNAMESPACE.length() || !key.startsWith(BVNAMESPACE)) {
			throw new IllegalArgumentException();
		}
		return key;
	}

	@Override
	public void writeProperty(String namespace, String key, String value) {
		// Namespace and key are joined without a separator, so the namespace has to carry any
		// delimiter itself.
		pluginSettingsFactory.createGlobalSettings().put(sanitizeKey(namespace + key), value);
	}

	@Override
	public String readProperty(String namespace, String key) {
		// The cast relies on the stored value being a String, as writeProperty stores.
		return (String) pluginSettingsFactory.createGlobalSettings().get(sanitizeKey(namespace + key));
	}
}
