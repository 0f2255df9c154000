package com.core.cbx.cpmtask.form;

import com.core.cbx.ui.zk.composer.BaseFormComposer;

/**
 * Composer of the form of a CPM task, opened from a task of a task strip; the base class binds
 * the task.
 */
public class CpmTaskComposer extends BaseFormComposer {

	private static final long serialVersionUID = 1L;
}
