/*
 * Switches to another navigation module by redirecting the browser to that module's entry page
 * with a bookmark fragment.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;

import java.util.Map;

import org.zkoss.zk.ui.Executions;

public class OpenNaviModuleAction extends AbstractUIAction {
	public static final String ATTR_NAVI_MODULE_ID = "naviModuleId";
	public static final String ATTR_BOOKMARK = "bookmark";

	@Override
	protected void process(Map<String, Object> actionContext)
			throws ActionException {
		String naviModuleId = (String) actionContext.get(ATTR_NAVI_MODULE_ID);
		String bookmark = (String) actionContext.get(ATTR_BOOKMARK);

		// For example, naviModuleId "po" and bookmark "list" redirect to "/entry/po#list".
		Executions.sendRedirect("/entry/" + naviModuleId + "#" + bookmark);
	}

	@Override
	protected boolean needCheckDocModify() {
		return true;
	}

}
