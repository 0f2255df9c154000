/*
 * Rebuilds the current document form in place. The prompt hook either reloads at once or shows an
 * information message and reloads when its listener fires. reloadForm loads the form definition
 * for the composer's module, version and data, turns it into ZUL and builds a new component tree.
 * It then gives that tree to the main window or swaps it for the old view under the same parent.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.form.ZKFormEngine;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Tabbox;

public class FormUIAction extends AbstractUIAction {

	/**
	 * Does nothing; this action's work is in popupPromptWin and reloadForm.
	 */
	@Override
	protected void process(final Map<String, Object> actionContext) throws ActionException {

	}

	@Override
	protected void popupPromptWin(final Map<String, Object> actionContext) {
		final BaseFormComposer composer = (BaseFormComposer) actionContext.get("$composer");
		if (StringUtils.isBlank(getPromptMessage(actionContext))) {
			reloadForm(composer);
		} else {
			String msg = CbxUiUtils.getLabel(getPromptMessage(actionContext));
			final String title = CbxUiUtils.getLabel(getPromptTitle(actionContext));
			// If the message label resolves to blank, no message is shown and the form is not
			// reloaded.
			if (StringUtils.isNotBlank(msg)) {
				MessageUtil.info(msg, title, new EventListener<Event>() {
					@Override
					public void onEvent(final Event event) throws Exception {
						reloadForm(composer);
					}
				});
			}
		}
	}

	public void reloadForm(final BaseFormComposer composer) {
		if (isFormReloadRequired()) {
			BaseFormComposer compose = composer;
			String moduleId = compose.getModule();
			String version = compose.getFormDef().getVersion();
			ZKFormEngine formEngine = new ZKFormEngine();
			Map<String, Object> arg = new HashMap<String, Object>();
			arg.put("doc", compose.getDatasource());
			arg.put("module", moduleId);
			FormDef formConf = formEngine.loadFormConf(moduleId, version, (DynamicEntity) compose.getDatasource());
			arg.put("formConf", formConf);
			Component view = compose.getView();
			// The parent is read before the old view is detached below, so the new tree can be
			// attached at the same place.
			Component parent = view.getParent();
			Component child = Executions.createComponentsDirectly(
					formEngine.transform(compose.getModule(), compose.getFormDef().getVersion(), formConf), "zul", null,
					arg);
			// For the main panel, the tab counts before and after rendering decide whether the old
			// tab index is restored. For example, 4 tabs before and 4 after keeps tab 2 selected,
			// while 4 before and 5 after leaves whatever renderForm selected.
			if (MainWin.getCurrent().getMainPanel().equals(view)) {
				Tabbox tabBox1 = (Tabbox) MainWin.getCurrent().getFellowIfAny("tabpanel");
				int tabBox1Number = getTabNumbers(tabBox1);
				int tabIndex1 = tabBox1.getSelectedIndex();
				MainWin.getCurrent().renderForm(child);
				Tabbox tabBox2 = (Tabbox) MainWin.getCurrent().getFellowIfAny("tabpanel");
				int tabBox2Number = getTabNumbers(tabBox2);
				if (tabBox1Number == tabBox2Number) {
					tabBox2.setSelectedIndex(tabIndex1);
				}
			} else {
				view.detach();
				parent.appendChild(child);
			}
		}
	}

	private int getTabNumbers(final Tabbox tabBox) {
		List<Component> tabComponent = tabBox.getTabs().getChildren();
		return tabComponent.size();
	}

	/**
	 * Hook for subclasses; returning false makes reloadForm do nothing.
	 */
	protected boolean isFormReloadRequired() {
		return true;
	}

}
