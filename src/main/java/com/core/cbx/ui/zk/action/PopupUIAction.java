/*
 * Base for popup actions. process does nothing by default. popupMsg shows an info message whose
 * text and title are both resolved as label keys, with the title key coming from getPromptTitle.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.Map;

public class PopupUIAction extends AbstractUIAction {
	
	@Override
	protected void process(Map<String, Object> actionContext) throws ActionException{
		//default do nothing
	}
	
	protected void popupMsg(String msg, Map<String, Object> actContext){
		String title=CbxUiUtils.getLabel(getPromptTitle(actContext));
		MessageUtil.info(CbxUiUtils.getLabel(msg), title);
	}
}
