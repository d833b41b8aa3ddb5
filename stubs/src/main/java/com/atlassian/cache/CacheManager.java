// Stand-in for the host's API (atlassian-cache), written from this plug-in's calls.
package com.atlassian.cache;

public interface CacheManager {

    <K, V> Cache<K, V> getCache(String name, CacheLoader<K, V> loader, CacheSettings settings);
}
