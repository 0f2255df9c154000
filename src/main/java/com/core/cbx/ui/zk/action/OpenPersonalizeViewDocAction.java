/*
 * Opens the personalize-view document that belongs to the view in the selected grid row. If one
 * exists, it is opened through the inherited document-opening logic. If none exists, a new one is
 * started from the row's view fields.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadPersonalizeViewEntity;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;

import java.util.HashMap;
import java.util.Map;

public class OpenPersonalizeViewDocAction extends OpenDocAction {

	@Override
	public void process(Map<String, Object> actContext) {
		// The row entity must be in the context; its id, name, module, title and description
		// identify the base view.
		DynamicEntity rowData = (DynamicEntity) actContext.get("rowData");
		Map<String, Object> context = new HashMap<String, Object>();
		String viewId = rowData.getId();
		String viewName = rowData.getString("name");
		String viewModuleId = rowData.getString("moduleId");
		String viewTitle = rowData.getString("title");
		String viewDescription = rowData.getString("description");

		try {
			LoadPersonalizeViewEntity loadPersonalizeViewEntity = new LoadPersonalizeViewEntity(
					viewId);

			ActionDispatcher.execute(loadPersonalizeViewEntity);
			Map<String, Object> resultMap = loadPersonalizeViewEntity
					.getResultMap();
			DynamicEntity personalizeView = (DynamicEntity) resultMap
					.get("docEntity");
			if (personalizeView != null) {
				String personalizeViewId = personalizeView.getId();
				// entityVersion must be non-null here because it is unboxed to int.
				int personalizeViewDocVersion = personalizeView
						.getEntityVersion();

				// A new context is built, so the bookmark set by the inherited `process` records
				// this document rather than the original row context.
				context.put(OpenDocAction.ACT_CTX_DOC_ID, personalizeViewId);
				context.put(OpenDocAction.ACT_CTX_DOC_VERSION,
						personalizeViewDocVersion);
				context.put(OpenDocAction.ACT_CTX_MODULE_ID,
						"personalizeView");
				super.process(context);
			} else {
				// try to create a new personalize view doc
				context.put(OpenDocAction.ACT_CTX_MODULE_ID,
						"personalizeView");
				context.put("entityName",
						"PersonalizeView");

				// These fields seed the new document with the base view's identity.
				context.put("viewId", viewId);
				context.put("name", viewName);
				context.put("baseViewModuleId", viewModuleId);
				context.put("title", viewTitle);
				context.put("description", viewDescription);
				ActionExecutor.execute(
						"PersonalizeViewSearchNewDocAction", "", context);
			}
		} catch (ActionException e) {
			// Load failures are turned into the UI exception type through the shared handler and
			// rethrown.
			throw UIExceptionHandler.getInstance().handle(e);
		}

	}

}
