/*
 * Opens the modal advanced-search personalization popup for a row's view, reusing one window per
 * row.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.component.PersonalizeAdvancedSearchWin;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.Map;

import org.zkoss.zul.Row;

public class OpenPersonalizeAdvancedSearch extends
		OpenPersonalizeViewPopupAction {

	@Override
	public Object execute(Map<String, Object> actContext) {
		return super.execute(actContext);
	}

	@Override
	protected void initPopupWin(ViewDefinition viewDef, Row row,
			Map<String, Object> actContext) {
		// Must be computed before the lookup below, because that call stores the attribute and
		// makes it non-null; the window then knows whether this is its first initialization.
		boolean isNewWin = row.getAttribute("personalizeAdvancedSearch") == null;
		PersonalizeAdvancedSearchWin personalizeAdvSearchWin = getPersonalizeAdvancedSearchWin(row);
		personalizeAdvSearchWin.initDataModel(viewDef, isNewWin,
				"searchView");
		personalizeAdvSearchWin.setParent(MainWin.getCurrent());
		personalizeAdvSearchWin.doModal();
	}

	/**
	 * Caches the window on the row under "personalizeAdvancedSearch", creating it only when
	 * absent.
	 */
	private static PersonalizeAdvancedSearchWin getPersonalizeAdvancedSearchWin(
			Row row) {
		PersonalizeAdvancedSearchWin personalizeAdvSearchWin = (PersonalizeAdvancedSearchWin) row
				.getAttribute("personalizeAdvancedSearch");
		if (personalizeAdvSearchWin == null) {
			personalizeAdvSearchWin = new PersonalizeAdvancedSearchWin();
			row.setAttribute("personalizeAdvancedSearch",
					personalizeAdvSearchWin);
		}

		return personalizeAdvSearchWin;
	}

}
