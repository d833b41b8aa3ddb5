// Stand-in for the host's API (Jira), written from this plug-in's calls.
package com.atlassian.jira.web.action;

public class JiraWebActionSupport {

    public static final String INPUT = "input";
    public static final String ERROR = "error";
}
