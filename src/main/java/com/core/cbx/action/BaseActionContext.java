/*
 * Holds the target of an action and a mutable result map. Actions fill the map through setResult
 * and callers read it through ActionContext. getResultMap returns the map itself, so writes
 * through it show up in getResultValue.
 */
package com.core.cbx.action;

import com.core.cbx.action.entity.ReferenceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every action context: what the action works on (type, module, version) and the map
 * of its results.
 */
public class BaseActionContext implements ActionContext {

    private final String type;

    private final String moduleId;

    private final int version;

    private final Map<String, Object> resultMap = new HashMap<String, Object>();

    public BaseActionContext() {
        // With no arguments, type and moduleId are null and version is 0.
        this(null, null, 0);
    }

    public BaseActionContext(String type, String moduleId, int version) {
        this.type = type;
        this.moduleId = moduleId;
        this.version = version;
    }

    public void setResult(String key, Object value) {
        resultMap.put(key, value);
    }

    @Override
    public Object getResultValue(String key) {
        return resultMap.get(key);
    }

    @Override
    public Map<String, Object> getResultMap() {
        return resultMap;
    }

    public ReferenceInfo getReferenceInfo() {
        // The version is passed as text, so the default context gives "0". A new ReferenceInfo is
        // built on each call.
        return new ReferenceInfo(moduleId, type, String.valueOf(version));
    }
}
