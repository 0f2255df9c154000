/*
 * Fills the exception window from the request's servlet error exception, showing the handled UI
 * message and a reference string. The OK button closes the window and sends the user to the logout
 * path only when the handled exception's cause is an IPChangeActionException.
 */
package com.core.cbx.ui.zk.composer;

import com.core.cbx.action.exception.IPChangeActionException;
import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Window;

public class ExceptionWinComposer extends GenericForwardComposer<Window> {

	private static final long serialVersionUID = 7648807702712281105L;

	private static final CNTLogger log = LogFactory.getLogger(ExceptionWinComposer.class);

	/**
	 * Joins the exception id and reference id, e.g. E1 and abc give "E1(abc)".
	 */
	private static final String DISPLAY_REF_ID_FORMAT = "%1$s(%2$s)";

	protected AnnotateDataBinder binder;

	private Window exceptionWin;

	private boolean needRefresh;
	/**
	 * data map
	 */
	private Map<String, Object> model = new HashMap<String, Object>();

	public Map<String, Object> getModel() {
		return model;
	}

	public void setModel(Map<String, Object> model) {
		this.model = model;
	}

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		exceptionWin = comp;
		binder = new AnnotateDataBinder(comp);

		Map requesScope = Executions.getCurrent().getAttributes();
		Exception e = (Exception) requesScope.get("javax.servlet.error.exception");
		UIException uiEx = UIExceptionHandler.getInstance().handle(e);
		if (uiEx.getCause() instanceof IPChangeActionException) {
			// Recorded here because the redirect decision is made later, when OK is clicked.
			needRefresh = true;
		}
		String displayRefId = String.format(DISPLAY_REF_ID_FORMAT, uiEx.getId(), uiEx.getRefId());
		model.put("message", uiEx.getUiMessage());
		model.put("refId", displayRefId);
		binder.loadAll();
	}

	public void onClick$ok(MouseEvent e) {
		// The window is detached first, so it is closed even when no redirect follows.
		exceptionWin.detach();
		log.debug("needRefresh: " + needRefresh);
		if (needRefresh) {
			Executions.sendRedirect("/j_spring_security_logout");
		}
	}
}
