/*
 * Lists the rows of a view definition with optional parameters through a ListDataView dispatch and
 * sets its "result" as the result.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.HashMap;
import java.util.Map;

public class ListDataViewAction extends AbstractUIAction {

	public static final String VIEW_DEFINITION = "viewDefinition";
	public static final String PARAMS_MAP = "parametersMap";

	@Override
	protected void process(final Map<String, Object> actContext) throws ActionException {
		ViewDefinition view = (ViewDefinition) actContext.get(VIEW_DEFINITION);
		@SuppressWarnings("unchecked")
		Map<String, Object> params = (Map<String, Object>) actContext.get(PARAMS_MAP);
		// A missing parameter map is replaced by an empty one, so ListDataView always receives a
		// map.
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		ListDataView actionContext = new ListDataView(view, params);
		ActionDispatcher.execute(actionContext);
		setResult(actionContext.getResultValue("result"));
	}

}
