/*
 * Shows the error page for a request that carries a servlet error exception. It detaches any
 * component left after the main window by an earlier error and passes the exception to
 * UIExceptionHandler. Unless the result suppresses the prompt, it then creates
 * /include/sys/exception.zul.
 */
package com.core.cbx.ui.zk;

import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;

import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.GenericRichlet;
import org.zkoss.zk.ui.Page;

public class ExceptionHandlerRichlet extends GenericRichlet {

	@SuppressWarnings("unchecked")
	@Override
	public void service(Page page) throws Exception {
		// This is the standard servlet request attribute holding the exception that triggered
		// error-page dispatch. A request without it produces nothing.
		String requesScopeAttributeName = "javax.servlet.error.exception";
		Map requesScope = Executions.getCurrent().getAttributes();
		Exception e = (Exception) requesScope.get(requesScopeAttributeName);
		if (e == null) {
			return;
		}
		Component mainWin = MainWin.getCurrent();
		// 先移除MainWin之后的组件（上一次异常留下的错误界面）
		Component error = mainWin.getNextSibling();
		if (error != null) {
			error.detach();
		}
		UIException uiEx = UIExceptionHandler.getInstance().handle(e);
		if (uiEx.isSuppressPrompt()) {
			return;
		}
		Executions.createComponents("/include/sys/exception.zul", null, null);
	}

}
