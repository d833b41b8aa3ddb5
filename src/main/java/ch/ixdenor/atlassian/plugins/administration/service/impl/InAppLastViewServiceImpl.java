/*
 * Keeps a per-item, per-user last-view record behind a cluster cache that is backed by a DAO.
 * Saving writes through to the DAO with the current time and caches what the DAO returns. Reading
 * goes only through the cache. On a miss, the inner loader splits the composite cache key back
 * into item key and user key and asks the DAO. Both public methods build the cache key the same
 * way, so they share entries.
 */
package ch.ixdenor.atlassian.plugins.administration.service.impl;

import ch.ixdenor.atlassian.plugins.administration.dao.lastview.InAppLastViewDao;
import ch.ixdenor.atlassian.plugins.administration.dao.lastview.InAppLastViewDto;
import ch.ixdenor.atlassian.plugins.administration.service.InAppLastViewService;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheLoader;
import com.atlassian.cache.CacheManager;
import com.atlassian.cache.CacheSettings;
import com.atlassian.cache.CacheSettingsBuilder;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.springframework.stereotype.Component;

/**
 * @see InAppLastViewService
 */
@Component
public class InAppLastViewServiceImpl implements InAppLastViewService {

    /**
     * Joins item key and user key into one cache key; item "n1" with user "u7" becomes "n1;;u7".
     */
    private static final String CACHE_KEY_SEPARATOR = ";;";

    private static final String CACHE_NAME = "ch.ixdenor.atlassian.plugins.ixdenor-admin.api.lastviewtime";
    /**
     * Holds at most 10000 entries, and each entry expires two hours after it was last read. The
     * remote flag shares entries across cluster nodes, and the flushable flag lets the cache be
     * cleared.
     */
    private static final CacheSettings CACHE_SETTINGS =
            new CacheSettingsBuilder().maxEntries(10000).flushable().remote().expireAfterAccess(2, TimeUnit.HOURS).build();

    private final InAppLastViewDao inAppNewsLastViewDao;
    private final Cache<String, InAppLastViewDto> cache;

    public InAppLastViewServiceImpl(final InAppLastViewDao inAppNewsLastViewDao,
                                 final @ComponentImport CacheManager cacheManager) {
        this.inAppNewsLastViewDao = inAppNewsLastViewDao;
        this.cache = cacheManager.getCache(CACHE_NAME, new InAppLastViewCacheLoader(), CACHE_SETTINGS);
        // Empties the cache on construction, so every lookup after startup reloads from the DAO.
        this.cache.removeAll();
    }

    @Override
    public void saveLastViewTime(final String key, final String userKey) {
        // The DAO stores the current time, and its result is cached under the same key that
        // getLastViewTime reads, so the next read needs no DAO call.
        cache.put(key + CACHE_KEY_SEPARATOR + userKey, new InAppLastViewDto(this.inAppNewsLastViewDao.saveInAppLastView(key, userKey, new Date())));
    }

    @Override
    public InAppLastViewDto getLastViewTime(final String key, final String userKey) {
        // A missing key triggers InAppLastViewCacheLoader.load with this composite key.
        return cache.get(key + CACHE_KEY_SEPARATOR + userKey);
    }

    private InAppLastViewDto loadLastViewTime(final String key, final String userKey) {
        return new InAppLastViewDto(inAppNewsLastViewDao.getInAppLastView(key, userKey));
    }

    private class InAppLastViewCacheLoader implements CacheLoader<String, InAppLastViewDto> {

        @Nonnull
        @Override
        public InAppLastViewDto load(final @Nonnull String cacheKey) {
            // Pattern.quote makes the separator match literally, and the limit of 2 splits at the
            // first occurrence only: "a;;b;;c" yields "a" and "b;;c".
            String[] parts = cacheKey.split(Pattern.quote(CACHE_KEY_SEPARATOR), 2);
            String key = parts[0];
            String userKey = parts[1];
            return InAppLastViewServiceImpl.this.loadLastViewTime(key, userKey);
        }
    }
}
