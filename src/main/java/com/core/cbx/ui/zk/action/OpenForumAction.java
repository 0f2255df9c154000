package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BasePopupComposer;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the discussion of a search view row's document (the forum icon): the popup "popupForum"
 * lists the messages the user received about the document.
 */
public class OpenForumAction implements UIAction {

	@Override
	public Object execute(Map<String, Object> actContext) {
		Map<String, Object> context = new HashMap<String, Object>();
		context.put(BasePopupComposer.POPUP_DATASOURCE, actContext.get("data"));
		MainWin.getCurrent().doUiAction(OpenPopupWinAction.class.getSimpleName(), "winId=popupForum", context);
		return null;
	}
}
