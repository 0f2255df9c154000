/*
 * Opens a stored document as a form in the main window. It reads the module id, document id and
 * optional version from the action context, updates navigation and closes any open popups, and
 * then loads the entity through `loadDoc`. It builds a form definition from the loaded entity,
 * turns it into ZUL and renders it into the main window. Last, it adds the document to the recent
 * pane and sets a bookmark from the same context. Subclasses can override `loadDoc`, or call
 * `process` with a context they build themselves.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.BookmarkHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.form.ZKFormEngine;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Executions;

public class OpenDocAction extends FormUIAction {

	public static final String ACT_CTX_MODULE_ID = "moduleId";

	public static final String ACT_CTX_DOC_ID = "docId";

	public static final String ACT_CTX_DOC_VERSION = "docVersion";

	private static final CNTLogger logger = LogFactory.getLogger(OpenDocAction.class);

	/**
	 * Form engine that loads form definitions and transforms them into ZUL; `setFormEngine` can
	 * replace it, so it is not final.
	 */
	protected ZKFormEngine formEngine = new ZKFormEngine();

	@Override
	public void process(Map<String, Object> actContext) {
		String moduleId = (String) actContext.get(ACT_CTX_MODULE_ID);
		String docId = (String) actContext.get(ACT_CTX_DOC_ID);

		Object docVer = actContext.get(ACT_CTX_DOC_VERSION);

		// The requested version defaults to 1 when absent and is used as-is when it is an Integer;
		// any other value must be a numeric String, e.g. "3" gives 3, and a non-numeric string
		// makes `parseInt` throw.
		Integer entityVersion = docVer == null ? 1
				: (docVer instanceof Integer) ? (Integer) docVer
						: Integer.parseInt((String) actContext
								.get(ACT_CTX_DOC_VERSION));

		CbxUiUtils.updateNavi(moduleId);

		MainWin win = MainWin.getCurrent();

		closeAllPopupWindows();

		Map<String, Object> arg = new HashMap<String, Object>();
		DynamicEntity doc = null;
		try {
			doc = loadDoc(moduleId, docId, entityVersion, actContext);
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}

		// A null entity ends the action with a UIException whose message joins the raw inputs,
		// e.g. "Can't open doc po:abc:2".
		if (doc == null) {
			throw new UIException("3000007", "Can't open doc " + moduleId + ":"
					+ docId + ":" + docVer);
		}

		// The form version comes from the loaded entity's own version, not the requested one, and
		// falls back to "1" when that is null.
		String formVersion = doc.getEntityVersion() == null ? "1" : String
				.valueOf(doc.getEntityVersion());

		arg.put("doc", doc);
		arg.put("module", moduleId);
		FormDef formConf = formEngine.loadFormConf(moduleId, formVersion, doc);
		arg.put("formConf", formConf);
		// The arg map (doc, module, formConf) is passed as the creation arguments of the generated
		// components.
		win.renderForm(Executions.createComponentsDirectly(formEngine.transform(moduleId, formVersion, formConf), "zul",
				null, arg));

		// The recent pane records the requested version, which can differ from the loaded entity's
		// version used for the form.
		win.getRecentPane().add(moduleId, docId, entityVersion, doc.getReference());

		BookmarkHandler.getInstance().setBookmark(
				OpenDocAction.class.getSimpleName(), actContext);
	}

	protected DynamicEntity loadDoc(String moduleId, String docId,
			Integer docVersion, Map<String, Object> actContext)
			throws ActionException {
		LoadDoc loadDoc = new LoadDoc(docId, docVersion, moduleId);
		ActionDispatcher.execute(loadDoc);
		Map<String, Object> resultMap = loadDoc.getResultMap();
		DynamicEntity doc = (DynamicEntity) resultMap.get("docEntity");
		// RETURN_CODE from the load result is copied into the caller's context, so the caller can
		// read it after `process` returns.
		actContext.put("RETURN_CODE", resultMap.get("RETURN_CODE"));
		return doc;
	}

	public void setFormEngine(ZKFormEngine formEngine) {
		this.formEngine = formEngine;
	}

	@Override
	protected boolean isFormReloadRequired() {
		return false;
	}

	@Override
	protected boolean needCheckDocModify() {
		return true;
	}

}
