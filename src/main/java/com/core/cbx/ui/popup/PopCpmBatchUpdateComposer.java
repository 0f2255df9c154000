package com.core.cbx.ui.popup;

import com.core.cbx.ui.schema.PopupCustomWinDef;
import com.core.cbx.ui.zk.composer.BasePopupComposer;

import java.util.Map;

/**
 * Composer of the batch update popup of a CPM view: opened from the view, not from a form, it
 * binds the values that OpenBatchUpdateWinAction hands over as "doc" (the chosen rows and the task
 * templates to choose from) and the status, dates and reason typed.
 */
public class PopCpmBatchUpdateComposer extends BasePopupComposer {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	@Override
	protected void beforeDataBinding() {
		datasource = (Map<String, Object>) arg.get("doc");
		winDef = (PopupCustomWinDef) arg.get(WIN_DEF);
	}
}
