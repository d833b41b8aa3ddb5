// Stand-in for the host's API (Confluence), written from this plug-in's calls.
package com.atlassian.confluence.user;

import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.user.UserProfile;

import lombok.Value;

@Value
public class ConfluenceUser implements UserProfile {
    String name;

    public UserKey getKey() {
        return new UserKey(name);
    }

    @Override
    public String getUsername() {
        return name;
    }
}
