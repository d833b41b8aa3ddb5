// Stand-in for the host's API (SAL), written from this plug-in's calls.
package com.atlassian.sal.api.features;

import java.util.Set;

import lombok.Value;

@Value
public class EnabledDarkFeatures {
    Set<String> featureKeySet;
}
