// Stand-in for the host's API (atlassian-cache), written from this plug-in's calls.
package com.atlassian.cache;

import javax.annotation.Nonnull;

public interface CacheLoader<K, V> {

    @Nonnull
    V load(@Nonnull K key);
}
