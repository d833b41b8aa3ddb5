/*
 * Assembles the support zip. Enabled support modules are first filtered to those for the running
 * platform. Their providers are then split: the Atlassian product keys feed one host JSON entry,
 * named after the application and followed by apps.json, and each other provider gets its own JSON
 * entry. Host entries are always written before app entries. Failures are logged and the zip is
 * left with whatever was written so far. A matching download file name is built from the
 * application name and the current local time.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl.support;

import ch.ixdenor.atlassian.plugins.administration.api.support.PlatformInformationService;
import ch.ixdenor.atlassian.plugins.administration.api.support.SupportProvider;
import ch.ixdenor.atlassian.plugins.administration.descriptor.SupportModuleDescriptor;
import ch.ixdenor.atlassian.plugins.administration.service.SupportService;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.ApplicationProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class SupportServiceImpl implements SupportService {

  /**
   * Shared start of every export file name.
   */
  private static final String SUPPORT_ZIP_PREFIX = "ixdenor_support_";

  private final PluginAccessor pluginAccessor;
  private final ApplicationProperties applicationProperties;
  private final PlatformInformationService platformInformationService;

  public SupportServiceImpl(
      @ComponentImport PluginAccessor pluginAccessor,
      @ComponentImport ApplicationProperties applicationProperties,
      PlatformInformationService platformInformationService
  ) {
    this.pluginAccessor = pluginAccessor;
    this.applicationProperties = applicationProperties;
    this.platformInformationService = platformInformationService;
  }

  @Override
  public String getExportFileName() {
    // Uses the system default time zone; with display name "Jira" the result is
    // "ixdenor_support_jira_" followed by year-month-day-hour-minute-second joined by hyphens,
    // then ".zip".
    LocalDateTime now = LocalDateTime.now();
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss");
    String formattedDateTime = now.format(formatter);

    String application = applicationProperties.getDisplayName().toLowerCase();

    return SUPPORT_ZIP_PREFIX + application + "_" + formattedDateTime + ".zip";
  }

  @Override
  public void writeSupportZip(ZipOutputStream zipOutputStream) {
    List<SupportModuleDescriptor> modules = getSupportModuleDescriptors();

    List<SupportProvider> appProvider = new ArrayList<>();
    List<SupportProvider> hostProvider = new ArrayList<>();

    for (SupportModuleDescriptor module : modules) {
      SupportProvider provider = module.getModule();

      // A switch on a String throws NullPointerException for a null key, so a provider with no app
      // key would end the whole write here.
      switch (provider.getAppKey()) {
        case "bitbucket":
        case "conf":
        case "jira":
        case "bamboo":
          // just add all atlassian products to the host product
          hostProvider.add(provider);
          break;

        default:
          appProvider.add(provider);
      }
    }

    // The host section runs first and also writes apps.json, so app entries follow it in the zip.
    writeAtlassianHostSupport(zipOutputStream, hostProvider);
    writeAppSupport(zipOutputStream, appProvider);
  }

  private void writeAtlassianHostSupport(ZipOutputStream zipOutputStream, List<SupportProvider> hostProvider) {
    // Named from the lower-cased display name, so "Jira" gives "jira.json".
    ZipEntry zipEntry = new ZipEntry(applicationProperties.getDisplayName().toLowerCase() + ".json");
    try {
      zipOutputStream.putNextEntry(zipEntry);
      // Every host provider enhances the same map in list order, so a later provider overwrites
      // keys set by an earlier one.
      Map<String, Object> hostInfos = platformInformationService.getAtlassianHostInfos();

      for (SupportProvider provider : hostProvider) {
        provider.enhanceInfo(hostInfos);
      }

      // The JSON is written only after all providers have enhanced the map, into the entry opened
      // above.
      zipOutputStream.write(convertConfigs(hostInfos));

      for (SupportProvider provider : hostProvider) {
        // Runs after the host JSON, so any entry a provider opens closes the host entry first, and
        // apps.json starts after those entries.
        provider.enhanceZipFile(zipOutputStream);
      }

      // Always add app list
      zipEntry = new ZipEntry("apps.json");
      zipOutputStream.putNextEntry(zipEntry);
      zipOutputStream.write(convertConfigs(platformInformationService.getApps()));
    } catch (IOException e) {
      // Any IOException skips the remaining steps, including apps.json, and is only logged, never
      // rethrown.
      log.error("", e);
    }
  }

  private void writeAppSupport(ZipOutputStream zipOutputStream, List<SupportProvider> appProvider) {
    for (SupportProvider provider : appProvider) {
      // Each entry is named by app key; ZipOutputStream rejects a second entry with the same name,
      // so a duplicate key fails for that provider only and is logged.
      ZipEntry appInfoZipEntry = new ZipEntry(provider.getAppKey() + ".json");
      try {
        zipOutputStream.putNextEntry(appInfoZipEntry);
        writeJsonSupportFile(zipOutputStream, provider);
        provider.enhanceZipFile(zipOutputStream);
      } catch (Exception e) {
        log.error("", e);
      }
    }
  }

  private void writeJsonSupportFile(ZipOutputStream zipOutputStream, SupportProvider provider) {
    try {
      // App providers start from an empty map, unlike the host section, which starts from the
      // platform host infos.
      HashMap<String, Object> info = new HashMap<>();
      provider.enhanceInfo(info);
      zipOutputStream.write(convertConfigs(info));
    } catch (Exception e) {
      log.error("", e);
    }
  }

  @Override
  public List<SupportModuleDescriptor> getSupportModuleDescriptors() {
    List<SupportModuleDescriptor> platformModules = new ArrayList<>();
    List<SupportModuleDescriptor> allModules = pluginAccessor.getEnabledModuleDescriptorsByClass(SupportModuleDescriptor.class);

    for (SupportModuleDescriptor module : allModules) {
      // A module is kept when it names no platform, whether null or empty, or names the running
      // platform; modules for other platforms are dropped.
      if (StringUtils.isEmpty(module.getPlatformId()) || applicationProperties.getPlatformId().equals(module.getPlatformId())) {
        platformModules.add(module);
      }
    }
    return platformModules;
  }

  /**
   * A fresh mapper is built per call; turning off FAIL_ON_EMPTY_BEANS writes objects without
   * properties as {} instead of throwing, and output is pretty-printed.
   */
  private byte[] convertConfigs(List<?> configs) throws IOException {
    return new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .writerWithDefaultPrettyPrinter()
        .writeValueAsBytes(configs);
  }

  /**
   * Same serialisation as the list overload, used for info maps.
   */
  private byte[] convertConfigs(Map<String, Object> configs) throws IOException {
    return new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .writerWithDefaultPrettyPrinter()
        .writeValueAsBytes(configs);
  }
}
