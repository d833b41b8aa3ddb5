package ch.ixdenor.atlassian.plugins.administration.service.impl;

import ch.ixdenor.atlassian.plugins.administration.api.audit.AuditLogger;
import ch.ixdenor.atlassian.plugins.administration.descriptor.AdminContext;
import ch.ixdenor.atlassian.plugins.administration.service.AdminContextService;

import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.velocity.htmlsafe.introspection.AnnotatedValue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;

import static ch.ixdenor.atlassian.plugins.administration.StandInHosts.call;
import static ch.ixdenor.atlassian.plugins.administration.StandInHosts.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExportedServicesTest {

	private static final String EXAMPLE = "ch.ixdenor.atlassian.plugins.example";

	@Test
	void adminContextOverridesTheModulesValuesPerPage() {
		AdminContextService service = host("conf").getContainer().getBean(AdminContextService.class);
		AdminContext module = service.getAdminContext("example-admin", null);
		assertEquals("https://go.vendor.example/docs/example", module.getDocumentationUrl());
		// The key lookup ignores case, and an empty override map gives back the very same context
		// object as the module.
		assertSame(module, service.getAdminContext("EXAMPLE-ADMIN", Map.of()));

		// Overrides may come wrapped in AnnotatedValue; the blank documentation URL is ignored, so
		// the module's URL stays, while title and logo replace the module's values.
		AdminContext page = service.getAdminContext("example-admin",
			Map.of("title", new AnnotatedValue<>("Reports"), "documentationUrl", " ", "logoUrl", "https://logo.example/x.png"));
		assertEquals("Reports", page.getTitle());
		assertEquals(module.getDocumentationUrl(), page.getDocumentationUrl());
		// Fields absent from the map still carry values, and the campaign comes URL-encoded.
		assertEquals("Vendor%20Admin", page.getUtmCampaign());
		assertEquals("https://discover.vendor.example/all-onpremise-posts.json", page.getDiscoverUrl());
		assertEquals("https://logo.example/x.png", page.getLogo());

		assertNull(service.getAdminContext("no-such-context", Map.of("title", "Reports")));
	}

	@Test
	void auditLogIsWrittenToTheHomeAndShippedInTheSupportZip() throws Exception {
		StandInHost host = host("conf");
		// nanoTime makes the message unique, so a line from an earlier log call cannot pass the
		// checks.
		String message = "audit-" + System.nanoTime();
		host.getContainer().getBean(AuditLogger.class).log(host.getPluginLicenseManager(EXAMPLE), message);

		File appLogs = new File(AuditLoggerServiceImpl.getDirectory(host.getContainer().getBean(ApplicationProperties.class)), "app-logs");
		boolean written = false;
		// Any file in app-logs may hold the line, so every one is read; the line carries the app
		// key in brackets before the message.
		for (File log : appLogs.listFiles(File::isFile)) {
			written |= Files.readString(log.toPath(), StandardCharsets.UTF_8).contains("[" + EXAMPLE + "] " + message);
		}
		assertTrue(written);

		boolean shipped = false;
		byte[] zip = call("conf", "GET", "admin", "/rest/ixdenor-admin/1.0/support/export", null).body();
		try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = entries.getNextEntry(); entry != null; entry = entries.getNextEntry()) {
				// Only entries whose names start with the audit prefix count; readAllBytes reads
				// just the current entry.
				shipped |= entry.getName().startsWith("ixdenor-admin-audit")
					&& new String(entries.readAllBytes(), StandardCharsets.UTF_8).contains(message);
			}
		}
		assertTrue(shipped);
	}
}
