// Stand-in for the host's API (UPM), written from this plug-in's calls.
package com.atlassian.upm.api.license.entity;

public interface Partner {

    String getName();
}
