package com.core.cbx.personalizeview.form;

import com.core.cbx.ui.zk.composer.BaseFormComposer;

/**
 * Composer of the personalized view form; the base class binds the document.
 */
public class PersonalizeViewComposer extends BaseFormComposer {

	private static final long serialVersionUID = 1L;
}
