package com.core.cbx.vendor.form;

import com.core.cbx.ui.zk.composer.BaseFormComposer;

/**
 * Composer of the vendor form; the base class binds the document and loads its code lists.
 */
public class VendorComposer extends BaseFormComposer {

	private static final long serialVersionUID = 1L;
}
