package com.core.cbx.ui.popup;

import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.zk.composer.BasePopupComposer;

/**
 * Composer of the user preference popup of the main page. It is opened from the header, not from a
 * form, and binds a copy of the signed-in user, which the save button stores.
 */
public class PopupUserPreferenceComposer extends BasePopupComposer {

	private static final long serialVersionUID = 1L;

	@Override
	protected void beforeDataBinding() {
		datasource = AuthenticationUtil.getUser().getUserEntity().copy();
		winDef = (PopupCustomWinDef) arg.get(WIN_DEF);
	}
}
