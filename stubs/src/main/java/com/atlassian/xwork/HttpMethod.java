// Stand-in for the host's API (xwork), written from this plug-in's calls.
package com.atlassian.xwork;

public enum HttpMethod {
    GET, POST
}
