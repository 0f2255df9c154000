/*
 * Popup window whose button area gets a single OK button that closes the window, in place of the
 * buttons the base class would create in createButtons.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.ui.zk.cul.CbxPopupWindow;

import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Button;

@SuppressWarnings("serial")
public class CbxGridDetailPopupWin extends CbxPopupWindow {

	public CbxGridDetailPopupWin() {
		super();
	}

	public CbxGridDetailPopupWin(String title) {
		super(title);
	}

	@Override
	protected void createButtons() {
		Button ok = new Button();
		ok.setId("OK");
		ok.setLabel("OK");
		// The button goes into the base class's button container.
		ok.setParent(getButtonDiv());
		ok.setSclass("cnt-popup-btn z-button-os");
		ok.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {

			@Override
			public void onEvent(MouseEvent arg0) throws Exception {
				onClose();
			}
		});
	}
	
	
}
