/*
 * Opens the CPM task list for one document. The module is derived from the entity name, and
 * IsCpmDocAssigned checks whether CPM is set up for the document. If it is, the document is loaded
 * and shown in a modal CpmTaskListWindow; otherwise a warning is shown. Action and data errors go
 * to the shared exception handler.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.IsCpmDocAssigned;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.cpm.CpmTaskListWindow;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public class OpenCpmAction implements UIAction {

	@Override
	public Object execute(final Map<String, Object> actContext) {
		String docId = (String) actContext.get("docId");
		String entityName = (String) actContext.get("entityName");
		// Accepts a number or numeric string; a missing or non-numeric value throws
		// NumberFormatException outside the try block below.
		int entityVersion = Integer.valueOf(ObjectUtils.toString(actContext.get("entityVersion")));

		try {
			String moduleId = EntityDefManager.getModuleCodeByEntityName(entityName);
			IsCpmDocAssigned findContext = new IsCpmDocAssigned(moduleId, docId);
			ActionDispatcher.execute(findContext);
			Boolean result = (Boolean) findContext.getResultValue("result");
			if (result) {
				LoadDoc loadDoc = new LoadDoc(docId, entityVersion, moduleId);
				ActionDispatcher.execute(loadDoc);
				DynamicEntity docEnt = (DynamicEntity) loadDoc.getResultValue("docEntity");
				// If the load returns no entity, nothing is shown.
				if (docEnt != null) {
					CpmTaskListWindow cpmTaskWin = new CpmTaskListWindow(docEnt);
					cpmTaskWin.setParent(MainWin.getCurrent());
					cpmTaskWin.doModal();
				}
			} else {
				MessageUtil.warning(CbxUiUtils.getLabel("lbl.cpm.error.initialized"));
			}
		} catch (ActionException e) {
			// Unlike GetCodelistDataSourceAction, the handler's return value is discarded, so
			// errors do not propagate from execute.
			UIExceptionHandler.getInstance().handle(e);
		} catch (DataException e) {
			UIExceptionHandler.getInstance().handle(e);
		}
		// Always null; the window or message is the only outcome.
		return null;
	}

}
