package com.core.cbx.ui.popup;

import com.core.cbx.ui.zk.composer.BasePopupComposer;

import org.zkoss.zk.ui.event.Event;

/**
 * Composer of the bank details popup of the vendor form: on closing, the values typed are put
 * into the vendor, and the form's bank field shows them.
 */
public class PopupVendorBankComposer extends BasePopupComposer {

	private static final long serialVersionUID = 1L;

	public void onClose(Event event) {
		saveAll();
		parentComposer.getBinder().loadComponent(parentComposer.getView().getFellow("bank"));
	}
}
