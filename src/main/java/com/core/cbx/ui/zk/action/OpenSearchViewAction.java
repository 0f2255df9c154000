/*
 * Opens a search view in the main window, found by id or by name, and can run a search on it right
 * away. The loaded view passes through the multilingual and security interceptors, is rendered and
 * is bookmarked. If its own date range is blank, it gets a default one. When auto search is on,
 * the search runs inside a busy indicator, and the search field gets focus once the indicator
 * closes.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.util.SystemConfigProxy;
import com.core.cbx.ui.view.LoadViewInterceptor;
import com.core.cbx.ui.view.MultiLingualInterceptor;
import com.core.cbx.ui.view.SecurityInterceptor;
import com.core.cbx.ui.zk.BookmarkHandler;
import com.core.cbx.ui.zk.DefaultBusyMessageHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Comboitem;

public class OpenSearchViewAction extends AbstractUIAction {

	public static final String ATTR_VIEW_ID = "viewId";
	public static final String ATTR_VIEW_NAME = "viewName";
	public static final String ATTR_AUTO_SEARCH = "autoSearch";
	public static final String ATTR_SEARCH_VALUE = "searchValue";

	private static final CNTLogger log = LogFactory
			.getLogger(OpenSearchViewAction.class);

	@Override
	protected void process(final Map<String, Object> actContext) throws ActionException {

		String viewId = (String) actContext.get(ATTR_VIEW_ID);
		String viewName = (String) actContext.get(ATTR_VIEW_NAME);
		// At least one of id and name is required, otherwise UIException "000001" is thrown.
		if (viewName == null && viewId == null) {
			throw new UIException("000001");
		}
		// search automatically unless explicitly disabled
		boolean autoSearch = Boolean.valueOf(StringUtils.defaultIfBlank((String) actContext.get(ATTR_AUTO_SEARCH), Boolean.TRUE.toString()));
		final String query = (String) actContext.get(ATTR_SEARCH_VALUE);
		final MainWin mainWin = MainWin.getCurrent();
		mainWin.enableGlobalSearch();
		ViewDefinition view = null;
		// The id wins when both are given. If no view is produced, nothing after this point runs.
		if (viewId != null) {
			view = mainWin.loadViewById(viewId);
		} else {
			if (viewName != null) {
				view = mainWin.loadViewByName(viewName);
			}
		}
		if (view != null) {

			viewInterceptor(view);

			// Marks the freshly loaded entity as unmodified before it is shown.
			view.getEntity().clearAllModifiedInfo();
			mainWin.renderView(view);
			
			MainWin.getCurrent().getAdvancedSearchWin().setInitDataModel(false);

			BookmarkHandler.getInstance().setBookmark(OpenSearchViewAction.class.getSimpleName(), actContext);
			// set date range
			if (StringUtils.isBlank(view.getViewSearching().getDateRange())) {
				Comboitem item = MainWin.getCurrent().getSelDateRange().getSelectedItem();
				String dateRange = null;
				if(MainWin.getCurrent().isAdminOrTemplateModule(view.getName())) {
					// admin or template module, use admin default date range
					dateRange = SystemConfigProxy.getViewDefaultAdminDateRange(view.getName());
				} else {
					// otherwise, use normal view's date range.
					dateRange = SystemConfigProxy.getViewDefaultDateRange(view.getName());
				}
				if (item != null) {
					// the selected date range takes precedence
					dateRange = (String) item.getValue();
				}
				view.getViewSearching().setDateRange(dateRange);
			}

			if (autoSearch) {
				MainWin.getCurrent().showBusy(new DefaultBusyMessageHandler() {
					@Override
					public void inBusy() {
						// This is a key check, not a null check: a searchValue key that is present
						// but null still runs a simple search, with a null query.
						if (actContext.containsKey(ATTR_SEARCH_VALUE)) {
							mainWin.getSearchViewWin()
									.doSimpleSearch(query);
						} else {
							mainWin.getSearchViewWin().doSearch();
						}
					}

					@Override
					public void afterBusy() {
						mainWin.focusSearch();
					}
				});
			}

		}

	}


	/**
	 * Runs the multilingual interceptor and then the security interceptor on the loaded view, in
	 * that order. Subclasses may override this to change the set.
	 */
	protected void viewInterceptor(ViewDefinition view) {
		LoadViewInterceptor[] interceptors = new LoadViewInterceptor[] {
				new MultiLingualInterceptor(),
				new SecurityInterceptor(),
		};
		for (LoadViewInterceptor i : interceptors) {
			i.afterLoad(view);
		}
	}



	@Override
	protected boolean needCheckDocModify() {
		return true;
	}



}
