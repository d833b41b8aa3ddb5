// Stand-in for the host's API (Jira), written from this plug-in's calls.
package com.atlassian.jira.config.properties;

import java.util.Map;

public interface JiraProperties {

    Map<String, String> getSanitisedProperties();
}
