/*
 * Action whose execute does nothing and returns null, with a helper that reads the composer from
 * the "$composer" context key.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.composer.GenericComposer;

import java.util.Map;

public class BaseUIAction implements UIAction {

    @Override
    public Object execute(Map<String, Object> actContext) {
        return null;
    }

    @SuppressWarnings("rawtypes")
    public GenericComposer getComposer(Map<String, Object> actContext) {
        return ((GenericComposer) actContext.get("$composer"));
    }

}
