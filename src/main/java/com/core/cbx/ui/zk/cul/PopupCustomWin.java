/*
 * A closable window that holds two maps keyed by button id: one maps each button to an action name
 * and the other to a parameter map. Other code fills and reads these maps.
 */
package com.core.cbx.ui.zk.cul;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zul.Window;

public class PopupCustomWin extends Window {

	/**
	 * Adding the same button id again replaces its earlier entry; an unknown id reads back as
	 * null.
	 */
	private Map<String, String> btnListener;
	private Map<String, Map<String, Object>> btnListenerParms;

	public PopupCustomWin() {
		btnListener = new HashMap<String, String>();
		btnListenerParms = new HashMap<String, Map<String, Object>>();

		setClosable(true);
	}

	public void addButtonListener(String btnId, String actionName) {
		btnListener.put(btnId, actionName);
	}
	
	public String getButtonListener(String btnId) {
		return btnListener.get(btnId);
	}
	
	public void addBtnListenerParms(String btnId,
			Map<String, Object> parms) {
		btnListenerParms.put(btnId, parms);
	}

	public Map<String, Object> getBtnListenerParms(String btnId) {
		return btnListenerParms.get(btnId);
	}
}
