/*
 * Keeps one shared instance holding two string-keyed maps, one for form results and one for action
 * classes, each with put, get, contains and clear operations. The instance is created through the
 * holder class on the first getInstance call.
 */
package com.core.cbx.cache;

import java.util.HashMap;
import java.util.Map;

public final class UICacheManager {

	private UICacheManager() {
		// nothing to do.
	}

	private final Map<String, Object> formCache = new HashMap<String, Object>();
	private final Map<String, Class> actionCache = new HashMap<String, Class>();

	/**
	 * The JVM initializes this class only when getInstance first touches it, so the instance is
	 * created once and lazily.
	 */
	static class SingletonHolder {
		static UICacheManager instance = new UICacheManager();
	}

	public static UICacheManager getInstance() {
		return SingletonHolder.instance;
	}

	public void putInFormCache(String key, Object result) {
		formCache.put(key, result);
	}

	public void putInActionCache(String key, Class actionClz) {
		actionCache.put(key, actionClz);
	}

	/**
	 * Returns null both for an absent key and for a key stored with null; containForm tells the
	 * two apart.
	 */
	public Object getForm(String key) {
		return formCache.get(key);
	}

	public Class getAction(String key) {
		return actionCache.get(key);
	}

	public boolean containForm(String key) {
		return formCache.containsKey(key);
	}

	public boolean containAction(String key) {
		return actionCache.containsKey(key);
	}

	/**
	 * Hands out the live map, so changes made through it act directly on the cache.
	 */
	public Map<String, Object> getFormCache() {
		return formCache;
	}

	public Map<String, Class> getActionCache() {
		return actionCache;
	}

	public void clearFormCache() {
		formCache.clear();
	}

	public void clearActionCache() {
		actionCache.clear();
	}

	public void clearCache() {
		this.clearFormCache();
		this.clearActionCache();
	}
}
