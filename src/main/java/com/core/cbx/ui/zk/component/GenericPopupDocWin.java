/*
 * Opens a popup document window: it reads moduleId, docId and entityVersion from the context map,
 * loads that document, stores it under "doc" in the same map, and then builds the window from it.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;

import java.util.Map;

/**
 * generic popup win to display document.
 * 
 */
public class GenericPopupDocWin extends PopupOpenDocWin {
	private static final long serialVersionUID = 2657142045628438658L;

	public GenericPopupDocWin(Map<String, Object> context) {
		try {
			String moduleId = (String)context.get("moduleId");
			String docId = (String)context.get("docId");
			Integer entityVer = (Integer)context.get("entityVersion");
			DynamicEntity dbDoc = loadDoc(moduleId, docId, entityVer);
			context.put("doc", dbDoc);
		} 
		catch (ActionException e) {
			// A failed load is thrown as a handled UI exception, so createWin never runs without a
			// document.
			throw UIExceptionHandler.getInstance().handle(e);
		}
		
		createWin(context);
	}
}
