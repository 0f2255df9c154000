/*
 * Clears the main window's search. The advanced search window is marked to rebuild its data model.
 * If a search view window exists, the main window switches to view mode when needed. Under a busy
 * indicator the search view and all advanced search fields are cleared, and search focus is then
 * restored.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.ui.zk.DefaultBusyMessageHandler;
import com.core.cbx.ui.zk.component.AdvancedSearchWin;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.component.SearchViewWin;

import java.util.Map;

public class MainSearchClear extends AbstractUIAction {

	@Override
	protected void process(final Map<String, Object> actionContext) throws ActionException {
		final MainWin mainWin = MainWin.getCurrent();
		final SearchViewWin searchViewWin = mainWin.getSearchViewWin();
		final AdvancedSearchWin advancedSearchWin = mainWin.getAdvancedSearchWin();
		
		// Done even when no search view window exists.
		advancedSearchWin.setInitDataModel(true);
		if (searchViewWin != null) {
			if (!MainWin.Status.VIEW.equals(mainWin.getStatus())) {
				mainWin.renderView(searchViewWin);
			}
			mainWin.showBusy(new DefaultBusyMessageHandler() {

				@Override
				public void inBusy() {
					searchViewWin.doClear();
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
