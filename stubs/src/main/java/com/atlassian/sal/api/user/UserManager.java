// Stand-in for the host's API (SAL), written from this plug-in's calls.
package com.atlassian.sal.api.user;

public interface UserManager {

    UserKey getRemoteUserKey();

    UserProfile getRemoteUser();

    boolean isAdmin(UserKey userKey);
}
