// Stand-in for the host's API (atlassian-cache), written from this plug-in's calls.
package com.atlassian.cache;

public interface Cache<K, V> {

    V get(K key);

    void put(K key, V value);

    void removeAll();
}
