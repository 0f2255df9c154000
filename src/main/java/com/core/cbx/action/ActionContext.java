package com.core.cbx.action;

import java.util.Map;

/**
 * The input of an action (the context's own fields) and its results, read by key.
 */
public interface ActionContext {

    Object getResultValue(String key);

    Map<String, Object> getResultMap();
}
