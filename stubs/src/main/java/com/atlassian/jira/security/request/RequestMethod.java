// Stand-in for the host's API (Jira), written from this plug-in's calls.
package com.atlassian.jira.security.request;

public enum RequestMethod {
    GET, POST
}
