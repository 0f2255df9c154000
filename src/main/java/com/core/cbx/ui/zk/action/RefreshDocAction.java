package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.composer.BaseFormComposer;

import java.util.Map;

/**
 * Loads the document of the form composer ($composer) again from the store and renders its form
 * again in place (see {@link FormUIAction#reloadForm}).
 */
public class RefreshDocAction extends FormUIAction {

	@Override
	protected void process(Map<String, Object> actionContext) throws ActionException {
		BaseFormComposer composer = (BaseFormComposer) actionContext.get(ACT_CTX_COMPOSER);
		DynamicEntity doc = (DynamicEntity) composer.getDatasource();
		LoadDoc loadDoc = new LoadDoc(doc.getId(), doc.getEntityVersion(), composer.getModule());
		ActionDispatcher.execute(loadDoc);
		composer.setDatasource((DynamicEntity) loadDoc.getResultValue("docEntity"));
	}
}
