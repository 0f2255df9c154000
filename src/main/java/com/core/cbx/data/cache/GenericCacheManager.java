package com.core.cbx.data.cache;

import com.core.cbx.data.exception.DataException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named caches of objects built once and used again, such as FreeMarker configurations and
 * access rules.
 */
public final class GenericCacheManager {

    private static final GenericCacheManager INSTANCE = new GenericCacheManager();

    private final Map<String, Map<String, Object>> caches = new ConcurrentHashMap<String, Map<String, Object>>();

    private GenericCacheManager() {
    }

    public static GenericCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the cached object, or null.
     */
    public Object get(String cacheName, String key) throws DataException {
        Map<String, Object> cache = caches.get(cacheName);
        return cache == null ? null : cache.get(key);
    }

    public void put(String cacheName, String key, Object value) throws DataException {
        caches.computeIfAbsent(cacheName, name -> new ConcurrentHashMap<String, Object>()).put(key, value);
    }

    /**
     * Drops every object of the cache.
     */
    public void clear(String cacheName) {
        caches.remove(cacheName);
    }
}
