/*
 * Persists per-app license state in the global plugin settings as two Base64 entries, an 8-byte
 * start date and a comma-joined list of hashes. store writes both entries, load decodes both back
 * into a LicenseState, and remove deletes both. Both keys are derived from the app key through
 * LongKeyHasher. load and store log failures at debug level and never throw.
 */
package de.calbezo.shared;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class LicenseStateRepository {
  
  /**
   * One global settings object, created in the constructor, serves every app key, so entries for
   * different apps differ only by key.
   */
  private final PluginSettings pluginSettings;

  @Inject
  public LicenseStateRepository(@ComponentImport PluginSettingsFactory pluginSettingsFactory) {
    this.pluginSettings = pluginSettingsFactory.createGlobalSettings();
  }

  Optional<LicenseState> load(final String appKey) {
    String startDateStr = (String) this.pluginSettings.get(getAppStartDateStorageKey(appKey));
    if (startDateStr != null) {
      try {
        byte[] decodedStartDate = Base64.getDecoder().decode(startDateStr);
        // Decoding fewer than 8 bytes makes getLong throw, which the catch below turns into an
        // empty result.
        Date startDate = new Date(ByteBuffer.wrap(decodedStartDate).getLong());
        
        String hashesStr = (String) this.pluginSettings.get(getAppHashesStorageKey(appKey));
        // A missing hashes entry makes the decoder throw, so a stored start date alone still
        // yields empty.
        List<String> hashes = parseHashesStorage(hashesStr);
        
        return Optional.of(new LicenseState(hashes, startDate));
      } catch (Exception e) {
        log.debug("Failed to parse license state", e);
        return Optional.empty();
      }
    }

    return Optional.empty();
  }

  void store(final String appKey, LicenseState licenseState) {
    try {
      // The start date is written first, so if the hashes put fails, a later load finds no hashes
      // and returns empty.
      String base64StartDate = generateStartDateStorage(licenseState);
      this.pluginSettings
          .put(
              getAppStartDateStorageKey(appKey),
              base64StartDate);
      
      String base64Hashes = generateHashesStorage(licenseState);
      this.pluginSettings
          .put(
              getAppHashesStorageKey(appKey),
              base64Hashes);
    } catch (Exception e) {
      log.debug("Could not store license state: {}", licenseState);
      log.debug("", e);
    }
  }

  void remove(final String appKey) {
    this.pluginSettings.remove(getAppStartDateStorageKey(appKey));
    this.pluginSettings.remove(getAppHashesStorageKey(appKey));
  }
  
  // start date is stored as the Base64 encoded 8 byte epoch millis
  static String generateStartDateStorage(LicenseState licenseState) {
    // Eight bytes always encode to 12 Base64 characters ending in one padding character.
    return Base64
        .getEncoder()
        .encodeToString(
            ByteBuffer.allocate(Long.BYTES).putLong(licenseState.getStartDate().getTime()).array());
  }
  
  static String generateHashesStorage(LicenseState licenseState) {
    // A hash that contains a comma comes back as several entries after parseHashesStorage splits
    // it.
    return Base64
        .getEncoder()
        .encodeToString(
            String.join(",", licenseState.getLicenses()).getBytes(StandardCharsets.UTF_8));
  }
  
  private static  List<String> parseHashesStorage(String hashesStorage) {
    byte[] decodedHashes = Base64.getDecoder().decode(hashesStorage);
        
    // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
    return Arrays.asList(new String(decodedHashes).split(","));
  }

  private static String getAppStartDateStorageKey(final String appKey) {
    // The prefix is 87 characters and the suffix 20, so the key always exceeds 100 and becomes its
    // first 68 characters plus a 32-character MD5 hex digest, leaving the app key distinguishable
    // only through the digest.
    return LongKeyHasher.hashKeyIfTooLong(
        "com.atlassian.upm.license.internal.impl.PluginSettingsPluginLicenseRepository:licenses:"
            + appKey
            + ":calbezo-check:start");
  }
  
  private static String getAppHashesStorageKey(final String appKey) {
    return LongKeyHasher.hashKeyIfTooLong(
        "com.atlassian.upm.license.internal.impl.PluginSettingsPluginLicenseRepository:licenses:"
            + appKey
            + ":calbezo-check:hashes");
  }
}
