package com.core.cbx.vq.form;

import com.core.cbx.ui.zk.composer.BaseFormComposer;

/**
 * Composer of the vendor quotation form; the base class binds the document and loads its code
 * lists.
 */
public class VqComposer extends BaseFormComposer {

	private static final long serialVersionUID = 1L;
}
