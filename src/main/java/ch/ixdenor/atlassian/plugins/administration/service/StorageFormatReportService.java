/*
 * Collects storage-format reports from every registered support provider and joins them into one
 * string. For each descriptor a fresh parameter map is first filled by the provider's enhanceInfo
 * and then handed to its getStorageFormatReport, so the two calls run in that order on the same
 * map.
 */
package ch.ixdenor.atlassian.plugins.administration.service;

import ch.ixdenor.atlassian.plugins.administration.api.support.SupportProvider;
import ch.ixdenor.atlassian.plugins.administration.descriptor.SupportModuleDescriptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class StorageFormatReportService {

    private final SupportService supportService;

    public StorageFormatReportService(SupportService supportService) {
        this.supportService = supportService;
    }

    public String getStorageFormatReport() {
        List<SupportModuleDescriptor> supportModuleDescriptors = supportService.getSupportModuleDescriptors();

        StringBuilder builder = new StringBuilder();
        for (SupportModuleDescriptor supportModuleDescriptor : supportModuleDescriptors) {
            SupportProvider module = supportModuleDescriptor.getModule();
            Map<String, Object> params = new HashMap<>();
            module.enhanceInfo(params);
            String storageFormatReport = module.getStorageFormatReport(params);
            // Blank reports are dropped and the rest are appended in descriptor order with no
            // separator; an empty descriptor list yields an empty string.
            if (StringUtils.isNotBlank(storageFormatReport)) {
                builder.append(storageFormatReport);
            }
        }
        return builder.toString();
    }
}
