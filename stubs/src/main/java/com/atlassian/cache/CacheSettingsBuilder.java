// Stand-in for the host's API (atlassian-cache), written from this plug-in's calls.
package com.atlassian.cache;

import java.util.concurrent.TimeUnit;

public class CacheSettingsBuilder {

    private Integer maxEntries;
    private Long expireAfterAccessMillis;
    private boolean flushable;
    private boolean remote;

    public CacheSettingsBuilder maxEntries(int maxEntries) {
        this.maxEntries = maxEntries;
        return this;
    }

    public CacheSettingsBuilder flushable() {
        this.flushable = true;
        return this;
    }

    public CacheSettingsBuilder remote() {
        this.remote = true;
        return this;
    }

    public CacheSettingsBuilder expireAfterAccess(long expireAfter, TimeUnit timeUnit) {
        this.expireAfterAccessMillis = timeUnit.toMillis(expireAfter);
        return this;
    }

    public CacheSettings build() {
        return new CacheSettings(maxEntries, expireAfterAccessMillis, flushable, remote);
    }
}
