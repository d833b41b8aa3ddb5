/*
 * Adds Confluence instance details to the support information collected through the platform
 * information service. enhanceInfo records whether the instance runs as a cluster, whether custom
 * HTML snippets are configured, the database, the file system encoding and content counts. It
 * writes into the caller's map under fixed keys. It returns an empty storage format report and
 * adds nothing to the support zip.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl.support;

import ch.ixdenor.atlassian.plugins.administration.api.support.AbstractPlatformSupportProvider;
import ch.ixdenor.atlassian.plugins.administration.api.support.PlatformInformationService;

import com.atlassian.confluence.cluster.ClusterManager;
import com.atlassian.confluence.status.service.SystemInformationService;
import com.atlassian.confluence.util.GeneralUtil;
import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipOutputStream;

public class ConfluenceSupportProvider extends AbstractPlatformSupportProvider {

    private final SystemInformationService systemInformationService;
    private final ClusterManager clusterManager;

    public ConfluenceSupportProvider(final PlatformInformationService platformInformationService,
                                     final @ConfluenceImport SystemInformationService systemInformationService,
                                     final @ConfluenceImport ClusterManager clusterManager) {
        super(platformInformationService);
        this.systemInformationService = systemInformationService;
        this.clusterManager = clusterManager;
    }

    @Override
    public String getStorageFormatReport(final Map<String, Object> props) {
        // Confluence contributes no storage format report and always returns an empty string.
        return "";
    }

    @Override
    public void enhanceInfo(final Map<String, Object> info) {
        // A running cluster is reported as "datacenter" with its member count; otherwise the setup
        // is "server" with no node count.
        if (clusterManager.getClusterInformation().isRunning()) {
            info.put("dataCenterNodes", clusterManager.getClusterInformation().getMemberCount());
            info.put("setupType", "datacenter");
        } else {
            info.put("setupType", "server");
        }

        final Map<String, Object> configInfo = new HashMap<>();
        // Each flag is true when that custom HTML slot holds any text; the HTML itself is not
        // copied into the report.
        configInfo.put("htmlBeforeHeadEnd", !GeneralUtil.getGlobalSettings().getCustomHtmlSettings().getBeforeHeadEnd().isEmpty());
        configInfo.put("htmlAfterBodyStart", !GeneralUtil.getGlobalSettings().getCustomHtmlSettings().getAfterBodyStart().isEmpty());
        configInfo.put("htmlBeforeBodyEnd", !GeneralUtil.getGlobalSettings().getCustomHtmlSettings().getBeforeBodyEnd().isEmpty());
        info.put("html", configInfo);
        // Records the database name and the file system encoding from Confluence's system
        // information.
        info.put("database", systemInformationService.getDatabaseInfo().getName());
        info.put("encoding", systemInformationService.getSystemProperties().getFileSystemEncoding());

        final Map<String, Object> usageInfo = new HashMap<>();
        // The content, user and global space counts, with personal spaces stored as "userSpaces",
        // go into one nested "content" map.
        usageInfo.put("allContent", systemInformationService.getUsageInfo().getAllContent());
        usageInfo.put("userCount", systemInformationService.getUsageInfo().getLocalUsers());
        usageInfo.put("globalSpaces", systemInformationService.getUsageInfo().getGlobalSpaces());
        usageInfo.put("userSpaces", systemInformationService.getUsageInfo().getPersonalSpaces());
        info.put("content", usageInfo);

    }

    /**
     * Adds no entries, so the zip holds only what other providers write.
     */
    @Override
    public void enhanceZipFile(final ZipOutputStream zipOutputStream) {
    }
}
