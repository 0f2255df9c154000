package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.composer.GenericComposer;

import java.util.Map;

import org.zkoss.zul.Window;

/**
 * Closes the configured popup whose button, menu item or link was clicked ($composer: the popup's
 * composer).
 */
public class ClosePopupWinAction implements UIAction {

	@Override
	public Object execute(Map<String, Object> actContext) {
		GenericComposer composer = (GenericComposer) actContext.get(ACT_CTX_COMPOSER);
		((Window) composer.getView()).onClose();
		return null;
	}
}
