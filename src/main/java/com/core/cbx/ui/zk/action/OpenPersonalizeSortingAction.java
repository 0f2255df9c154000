/*
 * Opens the modal sorting personalization popup for a row's view, reusing one window per row.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.component.PersonalizeSortingWin;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.Map;

import org.zkoss.zul.Row;

public class OpenPersonalizeSortingAction extends
		OpenPersonalizeViewPopupAction {

	@Override
	public Object execute(Map<String, Object> actContext) {
		return super.execute(actContext);
	}

	@Override
	protected void initPopupWin(ViewDefinition viewDef, Row row,
			Map<String, Object> actContext) {
		PersonalizeSortingWin personalizeSortingWin = getPersonalizeSortingWin(
				row, actContext);

		personalizeSortingWin.setParent(MainWin.getCurrent());
		// Reloaded on every open so a reused window shows the current view definition.
		personalizeSortingWin.reload(viewDef);
		personalizeSortingWin.doModal();
	}

	/**
	 * The context is only handed to the constructor, so a reused window keeps the context from the
	 * first click on that row.
	 */
	private PersonalizeSortingWin getPersonalizeSortingWin(Row row,
			Map<String, Object> actContext) {
		PersonalizeSortingWin personalizeSortingWin = (PersonalizeSortingWin) row
				.getAttribute("personalizeSorting");
		if (personalizeSortingWin == null) {
			personalizeSortingWin = new PersonalizeSortingWin(actContext);
			row.setAttribute("personalizeSorting", personalizeSortingWin);
		}

		return personalizeSortingWin;
	}
}
