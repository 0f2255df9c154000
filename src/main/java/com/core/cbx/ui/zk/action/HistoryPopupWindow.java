/*
 * Popup window for the change history grid whose only button, labelled Close, closes the window.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.cul.CbxPopupWindow;

import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Button;

class HistoryPopupWindow extends CbxPopupWindow {

	private static final long serialVersionUID = -1963491292927819284L;

	public HistoryPopupWindow(String title) {
		super(title);
	}

	@Override
	protected void createButtons() {
		Button ok = new Button();
		ok.setId("CLOSE");
		ok.setLabel("Close");
		ok.setParent(getButtonDiv());
		ok.setSclass("cnt-popup-btn z-button-os");
		ok.addEventListener("onClick", new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) throws Exception {
				// Calls the outer window's onClose, not a listener-local method.
				HistoryPopupWindow.this.onClose();
			}
		});
	}

}
