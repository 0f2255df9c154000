package com.core.cbx.ui.popup;

import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.zk.composer.BasePopupComposer;

import java.util.Map;

/**
 * Composer of the forum popup of a search view row. It is opened from a view, not from a form, so it
 * binds the row passed as popup datasource, whose id the popup's messages are searched by.
 */
public class PopupForumComposer extends BasePopupComposer {

	private static final long serialVersionUID = 1L;

	@Override
	protected void beforeDataBinding() {
		datasource = (Map<String, Object>) arg.get(POPUP_DATASOURCE);
		winDef = (PopupCustomWinDef) arg.get(WIN_DEF);
	}
}
