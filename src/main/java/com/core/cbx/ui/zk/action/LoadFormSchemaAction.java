/*
 * Loads a form schema for a module, form version and document entity through a LoadFormSchema
 * dispatch. The result is read under the "form" key, not "result".
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadFormSchema;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.Map;

public class LoadFormSchemaAction extends AbstractUIAction {

	public static final String PARAM_MODULE_ID = "moduleId";

	public static final String PARAM_FORM_VERSION = "formVersion";

	public static final String PARAM_DOC_ENTITY = "docEntity";

	public static final String RESULT_FORM = "form";

	@Override
	protected void process(final Map<String, Object> actContext) throws ActionException {

		String moduleId = (String) actContext.get(PARAM_MODULE_ID);
		String ver = (String) actContext.get(PARAM_FORM_VERSION);
		DynamicEntity doc = (DynamicEntity) actContext.get(PARAM_DOC_ENTITY);
		// The version arrives as a string and is parsed here, e.g. "3" becomes 3. A missing or
		// non-numeric value throws NumberFormatException before any dispatch.
		LoadFormSchema actionContext = new LoadFormSchema(moduleId, Integer.parseInt(ver), doc);
		ActionDispatcher.execute(actionContext);

		setResult(actionContext.getResultValue(RESULT_FORM));

	}

}
