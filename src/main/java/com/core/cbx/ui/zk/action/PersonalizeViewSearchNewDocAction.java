package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.form.ZKFormEngine;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Executions;

/**
 * Opens the form of a new personalised-view document (moduleId, entityName) for a base view that
 * has none yet, filled from the base view's row: viewId, name, baseViewModuleId, title and
 * description. The document is stored when the user saves it.
 */
public class PersonalizeViewSearchNewDocAction extends AbstractUIAction {

	private final ZKFormEngine formEngine = new ZKFormEngine();

	@Override
	protected void process(Map<String, Object> actionContext) throws ActionException {
		String moduleId = (String) actionContext.get(OpenDocAction.ACT_CTX_MODULE_ID);
		NewDoc newDoc = new NewDoc((String) actionContext.get("entityName"));
		ActionDispatcher.execute(newDoc);
		DynamicEntity doc = (DynamicEntity) newDoc.getResultValue("docEntity");
		doc.put("baseViewId", actionContext.get("viewId"));
		doc.put("name", actionContext.get("name"));
		doc.put("baseViewModuleId", actionContext.get("baseViewModuleId"));
		doc.put("title", actionContext.get("title"));
		doc.put("description", actionContext.get("description"));

		String formVersion = String.valueOf(doc.getEntityVersion());
		FormDef formConf = formEngine.loadFormConf(moduleId, formVersion, doc);
		Map<String, Object> arg = new HashMap<String, Object>();
		arg.put("doc", doc);
		arg.put("module", moduleId);
		arg.put("formConf", formConf);
		MainWin.getCurrent().renderForm(Executions.createComponentsDirectly(
				formEngine.transform(moduleId, formVersion, formConf), "zul", null, arg));
	}
}
