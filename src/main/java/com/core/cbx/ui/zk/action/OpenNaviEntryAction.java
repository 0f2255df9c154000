/*
 * Handles a navigation entry click by launching either a search view or a named action.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class OpenNaviEntryAction extends AbstractUIAction {
	public static final String ATTR_NAVI_ID = "naviId";
	public static final String ATTR_VIEW_NAME = "viewName";
	public static final String ATTR_ACTION_NAME = "actionName";
	public static final String ATTR_ACTION_PARAMS = "actionParams";

	@Override
	protected void process(Map<String, Object> actionContext)
			throws ActionException {
		String viewName = (String) actionContext.get(ATTR_VIEW_NAME);
		String actionName = (String) actionContext.get(ATTR_ACTION_NAME);
		String actionParams = (String) actionContext.get(ATTR_ACTION_PARAMS);

		// A non-empty view name wins over an action name. The view is opened through
		// OpenSearchViewAction with autoSearch set to "true".
		if (StringUtils.isNotEmpty(viewName)) {
			Map<String, Object> actCtx = new HashMap<String, Object>();
			actCtx.put("viewName", viewName);
			actCtx.put("autoSearch",
					Boolean.TRUE.toString());
			ActionExecutor.execute(OpenSearchViewAction.class.getSimpleName(),
					null, actCtx);
		} else if (StringUtils.isNotEmpty(actionName)) {
			// Named actions get a fresh empty context, and the raw actionParams string is passed
			// as their parameters; when neither name is set, nothing happens.
			Map<String, Object> actCtx = new HashMap<String, Object>();
			ActionExecutor.execute(actionName, actionParams, actCtx);

		}
	}

	@Override
	protected boolean needCheckDocModify() {
		return true;
	}

}
