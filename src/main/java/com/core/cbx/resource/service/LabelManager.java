package com.core.cbx.resource.service;

import com.core.cbx.data.ResourceFiles;

import java.util.Properties;

/**
 * The labels of the UI, read from the .properties files under labels/ on the class path. A key
 * without a label is shown as the key itself.
 */
public final class LabelManager {

    private static final LabelManager INSTANCE = new LabelManager();

    private final Properties labels = ResourceFiles.properties("labels");

    private LabelManager() {
    }

    public static LabelManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param locale
     *            the locale such as "en_US"; the labels are the same for every locale.
     */
    public String getLabel(String key, String locale) {
        return key == null ? null : labels.getProperty(key, key);
    }

    /**
     * @param domainId
     *            the domain; the labels are the same for every domain.
     */
    public String getLabel(String key, String locale, String domainId) {
        return getLabel(key, locale);
    }
}
