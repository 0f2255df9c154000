/*
 * Runs a simple search from the main window for the text under "searchFor". The advanced search
 * data model is flagged for rebuild. If a search view window exists, view mode is entered when
 * needed, and under a busy indicator the search is run and the advanced fields are cleared. Search
 * focus is restored afterwards.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.ui.zk.DefaultBusyMessageHandler;
import com.core.cbx.ui.zk.component.AdvancedSearchWin;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.component.SearchViewWin;

import java.util.Map;

public class MainSimpleSearch extends AbstractUIAction {
	public static final String ATTR_SEARCH_FOR = "searchFor";
	@Override
	protected void process(final Map<String, Object> actionContext) throws ActionException {
		// Declared final so the busy handler below can read it.
		final String searchFor = (String) actionContext.get(ATTR_SEARCH_FOR);
		final MainWin mainWin = MainWin.getCurrent();
		final SearchViewWin searchViewWin = mainWin.getSearchViewWin();
		final AdvancedSearchWin advancedSearchWin = mainWin.getAdvancedSearchWin();
		
		advancedSearchWin.setInitDataModel(true);
		if (searchViewWin != null) {
			if (!MainWin.Status.VIEW.equals(mainWin.getStatus())) {
				mainWin.renderView(searchViewWin);
			}
			mainWin.showBusy(new DefaultBusyMessageHandler() {

				@Override
				public void inBusy() {
					searchViewWin.doSimpleSearch(searchFor);
					// Advanced fields are cleared after the simple search, so the two search forms
					// do not hold conflicting criteria.
					advancedSearchWin.clearAllFields();
				}

				@Override
				public void afterBusy() {
					mainWin.focusSearch();
				}
			});
		}
	}
	
	@Override
	protected boolean needCheckDocModify() {
		return true;
	}
}
