/*
 * Supplies the support details for this administration app. It names the logger package whose
 * level the shared app info reports, and lists the complete keys of all registered support
 * modules. It also copies audit log files into the support zip. Files come from the current audit
 * log directory and from numbered rotated logs under the home "logs" folder. addAuditLog writes
 * each non-empty file as one zip entry, and rotated files get an "old_" prefix.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl.support;

import ch.ixdenor.atlassian.plugins.administration.api.support.AbstractAppSupportProvider;
import ch.ixdenor.atlassian.plugins.administration.api.support.PlatformInformationService;
import ch.ixdenor.atlassian.plugins.administration.descriptor.SupportModuleDescriptor;
import ch.ixdenor.atlassian.plugins.administration.service.SupportService;
import ch.ixdenor.atlassian.plugins.administration.service.impl.AuditLoggerServiceImpl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class IxdenorAdminAppSupportProvider extends AbstractAppSupportProvider {

    /**
     * Base name of the rotated audit logs, which get numeric suffixes in enhanceZipFile.
     */
    public static final String SUPPORT_AUDIT_LOG_FILE_NAME = "ixdenor-admin-audit.log";
    public static final String NEW_SUPPORT_AUDIT_LOG_FILE_NAME = "ixdenor-admin-audit";

    private final SupportService supportService;
    private final ApplicationProperties applicationProperties;

    protected IxdenorAdminAppSupportProvider(final @ComponentImport PluginLicenseManager pluginLicenseManager,
                                               final PlatformInformationService platformInformationService,
                                               final SupportService supportService,
                                               final @ComponentImport ApplicationProperties applicationProperties) {
        super(pluginLicenseManager, platformInformationService);
        this.supportService = supportService;
        this.applicationProperties = applicationProperties;
    }

    @Override
    public String getLoggerPackage() {
        // The base class reads this package's logger level for the "loggerLevel" entry.
        return "ch.ixdenor.confluence.plugins.administration";
    }

    @Override
    public void enhanceAppInfo(final Map<String, Object> appInfoConfigs) {
        List<String> list = new ArrayList<>();
        // Collects the complete key of every registered support module under "supportProvider".
        for (SupportModuleDescriptor module : supportService.getSupportModuleDescriptors()) {
            list.add(module.getCompleteKey());
        }
        appInfoConfigs.put("supportProvider", list);
    }

    @Override
    public void enhanceZipFile(final ZipOutputStream zipOutputStream) {
        File auditLogFolder = new File(AuditLoggerServiceImpl.getDirectory(applicationProperties) + File.separator + AuditLoggerServiceImpl.AUDIT_LOG_DIRECTORY);
        // list() returns null when the directory cannot be read, so that case is skipped before
        // listing.
        if (auditLogFolder.exists() && auditLogFolder.isDirectory() && auditLogFolder.list() != null) {
            try {
                // Only regular files are added, under their plain names; a null listing throws
                // here and is caught and logged below.
                for (File file: Objects.requireNonNull(auditLogFolder.listFiles(File::isFile))) {
                    addAuditLog(zipOutputStream, file, true);
                }
            } catch (NullPointerException e) {
                log.error("Could not read app-log directory", e);
            }
        }
        // Checks the rotated names ".0" up to AUDIT_LOG_COUNT - 1; with a count of 3 that is ".0",
        // ".1" and ".2".
        for (int i = 0; i < AuditLoggerServiceImpl.AUDIT_LOG_COUNT; i++) {
            final String fileName = SUPPORT_AUDIT_LOG_FILE_NAME + "." + i;
            File auditLog = new File(AuditLoggerServiceImpl.getDirectory(applicationProperties) + File.separator + "logs" + File.separator + fileName);
            if (auditLog.exists()) {
                addAuditLog(zipOutputStream, auditLog, false);
            }
        }
    }

    private void addAuditLog(final ZipOutputStream zipOutputStream, final File auditLog, boolean newFolder) {
        // Missing or zero-length files produce no zip entry.
        if (!auditLog.exists() || auditLog.length() == 0) {
            return;
        }
        // Files from the rotated logs get an "old_" prefix, so "ixdenor-admin-audit.log.0" becomes
        // "old_ixdenor-admin-audit.log.0" and cannot clash with names from the audit directory.
        String name = newFolder ? auditLog.getName() : String.format("old_%s", auditLog.getName());
        try {
            final ZipEntry auditLogZipEntry = new ZipEntry(name);
            zipOutputStream.putNextEntry(auditLogZipEntry);
            // Reads the whole file into memory as one entry. A read or write error is logged, and
            // the caller moves on to the next file.
            zipOutputStream.write(Files.readAllBytes(auditLog.toPath()));
        } catch (IOException e) {
            log.error("Add audit log to zip exception", e);
        }
    }

    @Override
    public String getStorageFormatReport(final Map<String, Object> params) {
        // The app contributes no storage format report and always returns an empty string.
        return "";
    }
}
