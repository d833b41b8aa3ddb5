// Stand-in for the host's API (SAL), written from this plug-in's calls.
package com.atlassian.sal.api.user;

import lombok.Value;

@Value
public class UserKey {
    String stringValue;
}
