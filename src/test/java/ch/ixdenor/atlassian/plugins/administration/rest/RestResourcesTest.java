package ch.ixdenor.atlassian.plugins.administration.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static ch.ixdenor.atlassian.plugins.administration.StandInHosts.call;
import static ch.ixdenor.atlassian.plugins.administration.StandInHosts.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RestResourcesTest {

	static final String REST = "/rest/ixdenor-admin/1.0";
	static final String APP = "ch.ixdenor.atlassian.plugins.ixdenor-admin";
	private static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Status code of a call to the Confluence host under the REST base path; a null body sends
	 * none.
	 */
	private static int status(String method, String user, String path, String body) throws Exception {
		return call("conf", method, user, REST + path, body).statusCode();
	}

	/**
	 * Finds this plug-in's entry in a JSON array of apps by its appKey field and fails the test
	 * with the whole body when the entry is absent.
	 */
	private static JsonNode app(String apps) throws Exception {
		for (JsonNode app : JSON.readTree(apps)) {
			if (APP.equals(app.path("appKey").asText())) {
				return app;
			}
		}
		throw new AssertionError(APP + " not in " + apps);
	}

	@Test
	void listsTheAppsThatRegisteredSupport() throws Exception {
		String apps = get("conf", "user", REST + "/support/apps");
		assertTrue(apps.contains("\"appKey\":\"ch.ixdenor.atlassian.plugins.example\""), apps);
		// Without the enhanced flag the entry has no key field; the enhanced call below adds it,
		// along with the support providers.
		assertFalse(app(apps).has("key"));

		JsonNode enhanced = app(get("conf", "user", REST + "/support/apps?enhanced"));
		assertEquals(APP, enhanced.path("key").asText());
		assertTrue(enhanced.path("supportProvider").toString().contains(APP + ":confluence-support"));
	}

	@Test
	void jiraEnhancesTheAppInfoWithKeyAndVersion() throws Exception {
		JsonNode info = JSON.readTree(get("jira", "user", REST + "/support/apps/" + APP + "?enhanced"));
		assertEquals(APP, info.path("key").asText());
		assertEquals("1.0.0", info.path("version").asText());
	}

	@Test
	void givesOneAppsInfoAnd404ForAnUnknownApp() throws Exception {
		assertEquals("1.0.0", JSON.readTree(get("conf", "user", REST + "/support/apps/" + APP)).path("appVersion").asText());
		assertEquals(404, status("GET", "user", "/support/apps/no.such.app", null));
	}

	@Test
	void storageFormatReportIsForAdminsOnly() throws Exception {
		assertTrue(get("conf", "admin", REST + "/support/report").contains("<h2>Example App 0.1.0</h2>"));
		assertEquals(403, status("GET", "user", "/support/report", null));
		assertEquals(401, status("GET", null, "/support/report", null));
	}

	@Test
	void writesAndReadsAnAppPropertyInTheVendorsNamespace() throws Exception {
		String property = "/support/addons/ch.ixdenor.atlassian.plugins.app/properties/colour";
		assertEquals(200, status("PUT", "user", property, "blue"));
		assertEquals("blue", get("conf", "user", REST + property));
		// A key outside the vendor's namespace gives 500 rather than a client error status.
		assertEquals(500, status("PUT", "user", "/support/addons/com.other.app/properties/colour", "red"));
	}

	@ParameterizedTest
	@ValueSource(strings = {"conf", "jira"})
	void exportsTheSupportZip(String platform) throws Exception {
		List<String> entries = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(call(platform, "GET", "admin", REST + "/support/export", null).body()))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				entries.add(entry.getName());
			}
		}
		// The host-level entry is named after the platform; apps.json and a file named after the
		// app key must be there on both platforms.
		String host = "conf".equals(platform) ? "confluence.json" : "jira.json";
		assertTrue(entries.containsAll(List.of(host, "apps.json", APP + ".json")), entries.toString());
	}

	@Test
	void tellsAnonymouslyWhichAppsAreInstalled() throws Exception {
		// Two appKey parameters ask about two apps in one anonymous call; only the real app should
		// report installed.
		JsonNode results = JSON.readTree(get("conf", null, REST + "/apps?appKey=" + APP + "&appKey=no.such.app")).path("results");
		assertEquals(2, results.size());
		for (JsonNode result : results) {
			assertEquals(APP.equals(result.path("appKey").asText()), result.path("installed").asBoolean());
		}
	}

	@Test
	void servesTheIconFontAnonymously() throws Exception {
		assertEquals("ixdenor-admin-icons", JSON.readTree(get("conf", null, REST + "/icon-font")).path("name").asText());
	}

	@Test
	void keepsTheLastViewTimePerUser() throws Exception {
		long before = System.currentTimeMillis();
		// 204 comes with no body; the read that follows must give a time no earlier than before
		// the post, while a user who never posted for this key gets 0.
		assertEquals(204, status("POST", "admin", "/last-view-time?key=news", null));
		assertTrue(JSON.readTree(get("conf", "admin", REST + "/last-view-time?key=news")).path("lastViewTime").asLong() >= before);
		assertEquals(0, JSON.readTree(get("conf", "user", REST + "/last-view-time?key=news")).path("lastViewTime").asLong());
	}
}
