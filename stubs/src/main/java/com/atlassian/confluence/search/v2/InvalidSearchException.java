// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.search.v2;

public class InvalidSearchException extends Exception {
}
