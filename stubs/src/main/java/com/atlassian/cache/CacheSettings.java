// Stand-in for the host's API (atlassian-cache), written from this plug-in's calls.
package com.atlassian.cache;

import lombok.Value;

@Value
public class CacheSettings {
    Integer maxEntries;
    Long expireAfterAccessMillis;
    boolean flushable;
    boolean remote;
}
