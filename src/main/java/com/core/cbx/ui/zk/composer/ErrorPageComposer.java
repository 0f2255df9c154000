/*
 * Fills an error page by taking the servlet error exception from the request attributes. It
 * converts that exception with UIExceptionHandler and loads its message and reference id into the
 * bound model.
 */
package com.core.cbx.ui.zk.composer;

import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

/**
 * unify error page composer
 */
public class ErrorPageComposer extends GenericForwardComposer {

	private static final long serialVersionUID = 2478370428146087792L;

	private AnnotateDataBinder binder;

	/**
	 * data map
	 */
	private final Map<String, Object> model = new HashMap<String, Object>();

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		binder = new AnnotateDataBinder(comp);

		Map requesScope = Executions.getCurrent().getAttributes();
		Exception e = (Exception) requesScope.get("javax.servlet.error.exception");
		UIException uiEx = UIExceptionHandler.getInstance().handle(e);
		model.put("message", uiEx.getMessage());
		model.put("refId", uiEx.getRefId());
		// The binder is created on the composed page, so loadAll pushes the two values into the
		// page's bound components.
		binder.loadAll();
	}

	/**
	 * @return the model
	 */
	public Map<String, Object> getModel() {
		return model;
	}

}
