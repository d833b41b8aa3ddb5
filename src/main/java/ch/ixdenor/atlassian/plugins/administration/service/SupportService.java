/*
 * Supplies the support export file name, writes the support bundle into a caller-owned zip stream,
 * and lists the support module descriptors.
 */
package ch.ixdenor.atlassian.plugins.administration.service;

import ch.ixdenor.atlassian.plugins.administration.descriptor.SupportModuleDescriptor;

import java.io.IOException;
import java.util.List;
import java.util.zip.ZipOutputStream;

public interface SupportService {

    String getExportFileName();

	void writeSupportZip(ZipOutputStream zipOutputStream) throws IOException;

	List<SupportModuleDescriptor> getSupportModuleDescriptors();
}
