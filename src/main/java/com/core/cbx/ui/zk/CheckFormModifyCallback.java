/*
 * Callback with a single no-argument execute method.
 */
package com.core.cbx.ui.zk;

public interface CheckFormModifyCallback {
	public void execute();
}
