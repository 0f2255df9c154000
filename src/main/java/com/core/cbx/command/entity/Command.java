package com.core.cbx.command.entity;

import com.core.cbx.data.entity.DynamicEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A command left for the program to act on, read from a "Command" entity of a type (such as
 * "instantNotification"): its payload, a list of texts.
 */
public class Command implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> payload = new ArrayList<String>();

    public Command(DynamicEntity entity) {
        Object values = entity.get("payload");
        if (values instanceof List) {
            for (Object value : (List<?>) values) {
                payload.add(value == null ? null : value.toString());
            }
        }
    }

    /**
     * @return the payload text at the index, or null when the payload is shorter.
     */
    public String getPayload(int index) {
        return index < payload.size() ? payload.get(index) : null;
    }
}
