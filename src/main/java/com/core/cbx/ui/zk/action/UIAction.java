package com.core.cbx.ui.zk.action;

import java.util.Map;

/**
 * The interface for client UI Action.
 */
public interface UIAction {
	/** Action context key constants for the UI action. */
	String ACT_CTX_TARGET = "$target";
	/**
	 * Callers cast this entry to BaseFormComposer or GenericComposer; it may be absent.
	 */
	String ACT_CTX_COMPOSER = "$composer";
	String ATTR_ACTION_LAYER_CONTEXT = "actionLayerContext";
	
	/**
	 * The UI action execution method.
	 * @param actContext the action context
	 * 
	 * @return the action result
	 */
	Object execute(Map<String, Object> actContext);
}
