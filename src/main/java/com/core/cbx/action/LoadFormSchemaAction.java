/*
 * Looks up the form definition for the context's module id and form version, using the context's
 * document entity, and stores it in the context's results under the key "form", where callers read
 * it back through RESULT_FORM.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadFormSchema;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.ui.form.FormParser;
import com.core.cbx.ui.schema.FormDef;

public class LoadFormSchemaAction  extends BaseAction<LoadFormSchema> {

	public static final String RESULT_FORM = "form";
	@Override
	protected void process(LoadFormSchema actionContext)
			throws ActionException {
		FormParser formParser = new FormParser();
		// The int form version becomes text through string concatenation, so version 3 is passed
		// as "3".
		FormDef formDef = formParser.getUserForm(actionContext.getModuleId(), actionContext.getFormVersion()+"", actionContext.getDocEntity());
		actionContext.setResult(RESULT_FORM, formDef);
	}

	@Override
	protected void postAuthorize(LoadFormSchema actionContext)
			throws ActionException {
	}

	@Override
	protected void preAuthorize(LoadFormSchema actionContext)
			throws ActionException {
	}

}
