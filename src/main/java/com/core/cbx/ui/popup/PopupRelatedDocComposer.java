package com.core.cbx.ui.popup;

import com.core.cbx.ui.zk.composer.BasePopupComposer;

/**
 * Composer of the related documents popup of a form: the base class binds the form's document,
 * whose id the popup's view of related documents is searched by.
 */
public class PopupRelatedDocComposer extends BasePopupComposer {

	private static final long serialVersionUID = 1L;
}
