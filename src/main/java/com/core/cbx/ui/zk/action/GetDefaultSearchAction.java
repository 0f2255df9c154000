/*
 * Fetches the default search for the view id under "viewId" through a GetDefaultSearch dispatch
 * and sets its "result" as this action's result.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.GetDefaultSearch;
import com.core.cbx.action.exception.ActionException;

import java.util.Map;

public class GetDefaultSearchAction extends AbstractUIAction {
	public static final String KEY_VIEW_ID = "viewId";

	@Override
	protected void process(final Map<String, Object> actionContext) throws ActionException {
		// A missing id is passed on as null; how it is treated depends on GetDefaultSearch.
		String viewId = (String) actionContext.get(KEY_VIEW_ID);

		GetDefaultSearch getDefaultSearch = new GetDefaultSearch(viewId);
		ActionDispatcher.execute(getDefaultSearch);
		setResult(getDefaultSearch.getResultValue("result"));

	}
}
