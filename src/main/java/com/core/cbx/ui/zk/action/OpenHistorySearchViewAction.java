/*
 * Shows a history search view in the main panel. It loads the view by id, or by a name that
 * defaults to the unified history view. It then updates navigation, renders the view with its date
 * range box disabled, expands the west panel, clears the history window and sets a bookmark.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.zk.BookmarkHandler;
import com.core.cbx.ui.zk.component.HistorySearchViewWin;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Combobox;

public class OpenHistorySearchViewAction extends OpenSearchViewAction {

	public static final String HOME_HISTORY_VIEW_NAME = "unifyHistoryView";

	@Override
	protected void process(Map<String, Object> actContext)
			throws ActionException {
		String viewId = (String) actContext.get("viewId");
		String viewName = (String) actContext.get("viewName");
		// An empty or missing viewName is replaced by the default history view name.
		if (StringUtils.isEmpty(viewName)) {
			viewName = HOME_HISTORY_VIEW_NAME;
		}
		if (viewName == null && viewId == null) {
			throw new UIException("03000001");
		}

		MainWin win = MainWin.getCurrent();
		win.enableGlobalSearch();

		ViewDefinition view = null;

		// A view id takes precedence over the view name.
		if (viewId != null) {
			view = win.loadViewById(viewId);
		} else if (viewName != null) {
			view = win.loadViewByName(viewName);
		}

		// If no view is found, nothing is rendered and no bookmark is set.
		if (view != null) {
			CbxUiUtils.updateNaviModule(view.getModuleId());
			viewInterceptor(view);
			view.getEntity().clearAllModifiedInfo();
			renderView(view, actContext);

			win.toggleWestCollapse(false);

			((HistorySearchViewWin) win.getMainPanel()).doClear();

			BookmarkHandler.getInstance().setBookmark(
					OpenHistorySearchViewAction.class.getSimpleName(),
					actContext);
		}
	}

	public static void renderView(ViewDefinition viewDef,
			Map<String, Object> actContext) {
		// The date range and search boxes are refreshed for this view before the window is
		// rendered; the date range combobox is left disabled.
		MainWin.getCurrent().updateDateRangeBox(viewDef);
		Combobox selDateRange = (Combobox) MainWin.getCurrent().getFellow(
				"selDateRange");
		selDateRange.setDisabled(true);

		MainWin.getCurrent().updateSearchBox(viewDef);

		MainWin.getCurrent().renderView(
				new HistorySearchViewWin(viewDef, actContext));

	}

}
