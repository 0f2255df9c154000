package com.core.cbx.conf.service;

import com.core.cbx.data.ResourceFiles;

import java.util.Properties;

/**
 * The system configuration, read from the .properties files under config/ on the class path; a
 * system property of the same name wins.
 */
public final class SystemConfigManager {

    private static final SystemConfigManager INSTANCE = new SystemConfigManager();

    private final Properties config = ResourceFiles.properties("config");

    private SystemConfigManager() {
    }

    public static SystemConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the value, or null when the key is not configured.
     */
    public String getConfigValue(String key) {
        return System.getProperty(key, config.getProperty(key));
    }

    /**
     * @param domainId
     *            the domain; the configuration is the same for every domain.
     */
    public String getConfigValue(String key, String domainId) {
        return getConfigValue(key);
    }
}
