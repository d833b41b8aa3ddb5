package ch.ixdenor.atlassian.plugins.administration.service.impl;

import org.junit.jupiter.api.Test;

import standin.host.Sal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AppPropertyServiceImplTest {

	private final AppPropertyServiceImpl service = new AppPropertyServiceImpl(new Sal("conf", ""));

	@Test
	void onlyTheVendorsNamespaceIsReadAndWritten() {
		service.writeProperty("ch.ixdenor.atlassian.plugins.app.", "colour", "blue");
		assertEquals("blue", service.readProperty("ch.ixdenor.atlassian.plugins.app.", "colour"));

		assertThrows(IllegalArgumentException.class, () -> service.writeProperty("com.other.", "colour", "red"));
		// Even a shorter prefix of the vendor's namespace fails.
		assertThrows(IllegalArgumentException.class, () -> service.readProperty("ch.ixdenor", ".x"));
	}
}
