/*
 * Keeps, per app key and through LicenseStateRepository, the MD5 hashes of the evaluation licenses
 * seen and the date the first of them was seen. Each isAbuseDetected call records the current
 * evaluation license, and drops the record as soon as a non-evaluation license is installed. Abuse
 * is reported once at least two distinct evaluation licenses were seen and the 60-day period from
 * the first has passed.
 */
package de.calbezo.shared;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;

/**
 * Detects trial abuse: an app that ran on more than one evaluation license, the first of them
 * more than {@link #EVALUATION_PERIOD_DAYS} days ago.
 */
@Component
@RequiredArgsConstructor
public class LicenseAbuseDetectionService {

  static final int MAX_EVALUATION_LICENSES = 1;
  static final int EVALUATION_PERIOD_DAYS = 60;
  private static final String CONTACT_LINK = "https://go.vendor.example/license-abuse?appKey=";

  private final LicenseStateRepository licenseStateRepository;

  public boolean isAbuseDetected(PluginLicenseManager pluginLicenseManager) {
    String appKey = pluginLicenseManager.getPluginKey();
    Optional<LicenseState> licenseState = licenseStateRepository.load(appKey);
    Option<PluginLicense> license = pluginLicenseManager.getLicense();
    // With no license installed, the stored state is judged unchanged, so abuse found earlier is
    // still reported after the license is removed.
    if (license.isDefined()) {
      if (!license.get().isEvaluation()) {
        licenseStateRepository.remove(appKey);
        return false;
      }
      String hash = DigestUtils.md5DigestAsHex(license.get().getRawLicense().getBytes(StandardCharsets.UTF_8));
      // The first evaluation license seen starts the clock at the current time.
      LicenseState state = licenseState.orElseGet(() -> new LicenseState(List.of(), new Date()));
      // The same raw license gives the same hash, so seeing it again stores nothing and leaves the
      // start date at the first sighting.
      if (!state.getLicenses().contains(hash)) {
        List<String> hashes = new ArrayList<>(state.getLicenses());
        hashes.add(hash);
        state = new LicenseState(hashes, state.getStartDate());
        licenseStateRepository.store(appKey, state);
      }
      licenseState = Optional.of(state);
    }
    return licenseState.map(LicenseAbuseDetectionService::isAbuse).orElse(false);
  }

  private static boolean isAbuse(LicenseState licenseState) {
    Instant evaluationEnd = licenseState.getStartDate().toInstant().plus(EVALUATION_PERIOD_DAYS, ChronoUnit.DAYS);
    // Example: two hashes, the first seen 61 days ago, gives 2 > 1 and a time past the 60-day end,
    // so abuse. With one hash, or with the first seen 59 days ago, there is none.
    return licenseState.getLicenses().size() > MAX_EVALUATION_LICENSES && Instant.now().isAfter(evaluationEnd);
  }

  public String getLicenseAbuseInfoText() {
    return "Several evaluation licenses have been used for this app. Please buy a license to go on using it.";
  }

  public String getLicenseAbuseContactLink(PluginLicenseManager pluginLicenseManager) {
    return CONTACT_LINK + pluginLicenseManager.getPluginKey();
  }
}
