package com.core.cbx.common.util;

import java.util.UUID;

/**
 * Generates the ids of new entities.
 */
public final class UUIDGenerator {

    private UUIDGenerator() {
    }

    /**
     * @return a random UUID as 32 hex digits without dashes.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
