// Stand-in for the host's API (SAL), written from this plug-in's calls.
package com.atlassian.sal.api.features;

public interface DarkFeatureManager {

    EnabledDarkFeatures getFeaturesEnabledForAllUsers();
}
