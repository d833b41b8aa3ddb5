package de.calbezo.shared;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.util.DigestUtils;

import standin.host.Sal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

class LicenseAbuseDetectionServiceTest {

  private static final String APP = "ch.ixdenor.app";

  private final LicenseStateRepository repository = new LicenseStateRepository(new Sal("conf", ""));
  private final LicenseAbuseDetectionService service = new LicenseAbuseDetectionService(repository);

  /**
   * A manager for APP whose license is absent when null is passed.
   */
  static PluginLicenseManager licenseManager(PluginLicense license) {
    PluginLicenseManager manager = mock(PluginLicenseManager.class);
    when(manager.getPluginKey()).thenReturn(APP);
    when(manager.getLicense()).thenReturn(license == null ? Option.none() : Option.some(license));
    return manager;
  }

  static PluginLicense license(String raw, boolean evaluation) {
    PluginLicense license = mock(PluginLicense.class);
    when(license.getRawLicense()).thenReturn(raw);
    when(license.isEvaluation()).thenReturn(evaluation);
    when(license.getError()).thenReturn(Option.none());
    return license;
  }

  /**
   * Stores the MD5 hex of each raw license, the form the first test expects, with a start date the
   * given number of days back.
   */
  private void startedDaysAgo(int days, String... rawLicenses) {
    List<String> hashes = new java.util.ArrayList<>();
    for (String raw : rawLicenses) {
      hashes.add(DigestUtils.md5DigestAsHex(raw.getBytes()));
    }
    repository.store(APP, new LicenseState(hashes, Date.from(Instant.now().minus(days, ChronoUnit.DAYS))));
  }

  @Test
  void firstEvaluationStartsTheStateToday() {
    assertFalse(service.isAbuseDetected(licenseManager(license("eval-1", true))));
    LicenseState state = repository.load(APP).orElseThrow();
    assertEquals(List.of(DigestUtils.md5DigestAsHex("eval-1".getBytes())), state.getLicenses());
    // The start date must be now, with a minute of slack for a slow run.
    assertTrue(Instant.now().minusSeconds(60).isBefore(state.getStartDate().toInstant()));
  }

  @Test
  void secondEvaluationIsAbuseOnlyPastTheEvaluationPeriod() {
    startedDaysAgo(59, "eval-1");
    assertFalse(service.isAbuseDetected(licenseManager(license("eval-2", true))));
    // At 59 days a second evaluation is not abuse, but its hash joins the list.
    assertEquals(2, repository.load(APP).orElseThrow().getLicenses().size());

    startedDaysAgo(61, "eval-1");
    // At 61 days a license already seen is not abuse, while a new one is.
    assertFalse(service.isAbuseDetected(licenseManager(license("eval-1", true))));
    assertTrue(service.isAbuseDetected(licenseManager(license("eval-2", true))));
  }

  @Test
  void purchasedLicenseClearsTheState() {
    startedDaysAgo(61, "eval-1", "eval-2");
    assertFalse(service.isAbuseDetected(licenseManager(license("bought", false))));
    assertTrue(repository.load(APP).isEmpty());
  }

  @Test
  void noLicenseChangesNothing() {
    assertFalse(service.isAbuseDetected(licenseManager(null)));
    assertTrue(repository.load(APP).isEmpty());

    startedDaysAgo(61, "eval-1", "eval-2");
    // With no license the stored state alone decides: two evaluations at 61 days count as abuse,
    // and the state stays unchanged.
    assertTrue(service.isAbuseDetected(licenseManager(null)));
    assertEquals(2, repository.load(APP).orElseThrow().getLicenses().size());
  }
}
