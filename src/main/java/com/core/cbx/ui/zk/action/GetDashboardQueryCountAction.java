/*
 * Dispatches GetDashboardQueryCount for the navigation entry id found under "navi_entry_id" and
 * sets its "result" as this action's result.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.GetDashboardQueryCount;
import com.core.cbx.action.exception.ActionException;

import java.util.Map;

public class GetDashboardQueryCountAction extends AbstractUIAction {
	public static final String NAVI_ENTRY_ID = "navi_entry_id";

	@Override
	protected void process(final Map<String, Object> actContext) throws ActionException {
		String entryId = (String) actContext.get(NAVI_ENTRY_ID);
		GetDashboardQueryCount loadAction = new GetDashboardQueryCount();
		loadAction.setNaviEntryId(entryId);
		ActionDispatcher.execute(loadAction);
		setResult(loadAction.getResultValue("result"));
	}

}
