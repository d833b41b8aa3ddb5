/*
 * Reads and writes string properties addressed by a namespace plus a key.
 */
package ch.ixdenor.atlassian.plugins.administration.service;

public interface AppPropertyService {

	void writeProperty(String namespace, String key, String value);

	String readProperty(String namespace, String key);
}
