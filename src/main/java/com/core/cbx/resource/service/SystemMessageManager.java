package com.core.cbx.resource.service;

import com.core.cbx.data.ResourceFiles;

import java.util.Properties;

/**
 * The system messages by id, read from the .properties files under messages/ on the class path.
 * An id without a message is shown as the id itself.
 */
public final class SystemMessageManager {

    private static final SystemMessageManager INSTANCE = new SystemMessageManager();

    private final Properties messages = ResourceFiles.properties("messages");

    private SystemMessageManager() {
    }

    public static SystemMessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param locale
     *            the locale such as "en_US"; the messages are the same for every locale.
     */
    public String getMessage(String id, String locale) {
        return id == null ? null : messages.getProperty(id, id);
    }
}
