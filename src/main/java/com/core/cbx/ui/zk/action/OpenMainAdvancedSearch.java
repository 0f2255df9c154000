/*
 * Opens the main window's advanced search window as a modal, attached under the component passed
 * as "$target"; it always returns null.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.component.AdvancedSearchWin;
import com.core.cbx.ui.zk.component.MainWin;

import java.util.Map;

import org.zkoss.zk.ui.Component;

public class OpenMainAdvancedSearch implements UIAction {

	@Override
	public Object execute(Map<String, Object> actContext) {
		Component target = (Component) actContext.get("$target");
		AdvancedSearchWin advSearchWin = MainWin.getCurrent().getAdvancedSearchWin();

		advSearchWin.setParent(target);
		advSearchWin.doModal();

		return null;
	}

}
