/*
 * Opens the modal popup for adding and removing a view's columns, built on the shared row and view
 * lookup of its superclass.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.component.PersonalizeAddDelColumnsWin;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.Map;

import org.zkoss.zul.Row;

public class OpenPersonalizeAddDelColsAction extends
		OpenPersonalizeViewPopupAction {

	@Override
	public Object execute(Map<String, Object> actContext) {
		return super.execute(actContext);
	}

	@Override
	protected void initPopupWin(ViewDefinition viewDef, Row row,
			Map<String, Object> actContext) {
		PersonalizeAddDelColumnsWin personalizeAddDelColsWin = getPersonalizeAddDelColsWin(row);
		// The context is set on every open because the window is cached per row and reused across
		// clicks.
		personalizeAddDelColsWin.setActContext(actContext);
		personalizeAddDelColsWin.setParent(MainWin.getCurrent());
		personalizeAddDelColsWin.initAddDelCols(viewDef);
		personalizeAddDelColsWin.doModal();
	}

	/**
	 * Keeps one window per grid row under the row attribute "personalizeAddDelColumns". The first
	 * call creates and stores it, and later calls return the same instance.
	 */
	private static PersonalizeAddDelColumnsWin getPersonalizeAddDelColsWin(
			Row row) {
		PersonalizeAddDelColumnsWin personalizeAddDelColsWin = (PersonalizeAddDelColumnsWin) row
				.getAttribute("personalizeAddDelColumns");
		if (personalizeAddDelColsWin == null) {
			personalizeAddDelColsWin = new PersonalizeAddDelColumnsWin();
			row.setAttribute("personalizeAddDelColumns",
					personalizeAddDelColsWin);
		}

		return personalizeAddDelColsWin;
	}

}
