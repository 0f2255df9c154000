/*
 * Opens the popup window paired with this button by id: on click, the part of the id before the
 * last "Btn" gets "Win" appended, so "printBtn" shows "printWin" modally, and nothing happens if
 * the page has no such window.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.ui.exception.UIExceptionHandler;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.SuspendNotAllowedException;
import org.zkoss.zul.Button;
import org.zkoss.zul.Window;

public class PopupWinButton extends Button{
	
	private static final long serialVersionUID = 1L;

	public void onClick(){
		String winId = StringUtils.substringBeforeLast(getId(),"Btn") + "Win";
		Window win = (Window) getPage().getFellowIfAny(winId);

		try{
			if(win != null){
				win.setVisible(true);
				win.doModal();
			}
		}catch(SuspendNotAllowedException e){
			throw UIExceptionHandler.getInstance().handle(e);
		}
	}
}
