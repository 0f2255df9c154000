package com.core.cbx.ui.popup;

import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.zk.composer.BasePopupComposer;

import java.util.Map;

/**
 * Composer of the basket popup of the main page. It is opened from the header, not from a form, so
 * it binds the basket ("items") passed as "doc" instead of a form's document.
 */
public class PopupBasketComposer extends BasePopupComposer {

	private static final long serialVersionUID = 1L;

	@Override
	protected void beforeDataBinding() {
		datasource = (Map<String, Object>) arg.get("doc");
		winDef = (PopupCustomWinDef) arg.get(WIN_DEF);
	}
}
