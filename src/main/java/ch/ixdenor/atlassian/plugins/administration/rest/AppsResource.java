/*
 * REST endpoint that reports, for each appKey query parameter, whether an enabled plugin has that
 * key. getApps asks getInstalledAppsKeys for the subset of requested keys that match enabled
 * plugins. It then maps every requested key to an AppStatus and wraps the list under "results". A
 * plugin that is installed but disabled is reported as not installed.
 */
package ch.ixdenor.atlassian.plugins.administration.rest;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.plugins.rest.api.security.annotation.UnrestrictedAccess;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;
import static javax.ws.rs.core.Response.ok;
import static org.apache.commons.collections.CollectionUtils.isEmpty;

@Path("/apps")
public class AppsResource {
	private final PluginAccessor pluginAccessor;

	@Inject
	public AppsResource(@ComponentImport PluginAccessor pluginAccessor) {
		this.pluginAccessor = pluginAccessor;
	}

	@GET
	@UnrestrictedAccess
	@Produces(MediaType.APPLICATION_JSON)
	public Response getApps(@QueryParam("appKey") Set<String> appKeys) {
		final Set<String> installedAppKeys = getInstalledAppsKeys(appKeys);
		// Example: appKey=a&appKey=b with only plugin a enabled gives results [{a, true}, {b,
		// false}].
		final List<AppStatus> results = appKeys.stream()
				.map(appKey -> new AppStatus(appKey, installedAppKeys.contains(appKey)))
				.collect(toList());

		Map<String, Object> response = new HashMap<>();
		response.put("results", results);

		return ok(response).build();
	}

	private Set<String> getInstalledAppsKeys(final Set<String> appKeys) {
		// With no keys requested there is nothing to match, so the plugin scan is skipped.
		if(isEmpty(appKeys)) {
			return new HashSet<>(0);
		}
		// Keeping only the plugin keys that were asked for means the result can never be larger
		// than the requested set.
		return pluginAccessor.getEnabledPlugins().stream()
				.map(Plugin::getKey)
				.filter(appKeys::contains)
				.collect(toSet());
	}
}
