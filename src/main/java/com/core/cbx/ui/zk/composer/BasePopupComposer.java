/*
 * Backs a popup window opened from another composer. It takes the parent from "$composer" and
 * shares the parent's dropdown stores. It binds to "$popupDatasource" when that is given and to
 * the parent's data map otherwise. display shows the window modally and then rebinds the data. UI
 * actions are sent to the main window with this composer as context.
 */
package com.core.cbx.ui.zk.composer;

import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.zk.component.MainWin;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Window;

public class BasePopupComposer extends GenericComposer {

	public static final String WIN_DEF = "winDef";

	public static final String POPUP_DATASOURCE = "$popupDatasource";

	private static final long serialVersionUID = -5748034748506576004L;

	protected GenericComposer parentComposer;

	protected PopupCustomWinDef winDef;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
	}

	@Override
	protected void afterDataBinding() {
	}

	@Override
	protected void beforeDataBinding() {
		parentComposer = (GenericComposer) arg.get("$composer");
		datasource = (Map<String, Object>) arg.get(POPUP_DATASOURCE);
		// Without a popup-specific map, the popup edits the parent's data directly.
		if (datasource == null) {
			datasource = parentComposer.getDatasource();
		}
		dropdownStores = parentComposer.getDropdownStores();
		winDef = (PopupCustomWinDef) arg.get(WIN_DEF);
	}

	@Override
	public void onUIAction(ForwardEvent e) {
		String data = (String) e.getData();
		Map<String, Object> actCtx = new HashMap<String, Object>();
		actCtx.put("$composer", this);
		actCtx.put("$target", e.getOrigin().getTarget());
		// Data has the form action[params]: "save[a=1]" gives action save with params a=1, and
		// plain "save" gives null params.
		MainWin.getCurrent().doUiAction(
				StringUtils.substringBefore(data, "["),
				StringUtils.substringBetween(data, "[", "]"), actCtx);
	}

	public void display(Component trigger, GenericComposer triggerComposer) {
		view.setVisible(true);
		((Window) view).doModal();
		// Binding runs after doModal, so the window is shown before its fields are loaded.
		updateDataSource(triggerComposer);
	}

	protected void updateDataSource(GenericComposer trigerComposer) {
		dataBinding();
	}

	public GenericComposer getParentComposer() {
		return parentComposer;
	}

	public void setParentComposer(BaseFormComposer parentComposer) {
		this.parentComposer = parentComposer;
	}

	public PopupCustomWinDef getWinDef() {
		return winDef;
	}

}
