package de.calbezo.shared;

import java.util.Date;
import java.util.List;

import lombok.Value;

/**
 * The hashes of the evaluation licenses seen for an app, and the day the first one was seen.
 */
@Value
public class LicenseState {

  List<String> licenses;

  Date startDate;
}
