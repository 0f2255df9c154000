/*
 * Callback with a single no-argument process method.
 */
package com.core.cbx.ui.zk;

public interface OpenNaviModuleCallback {
	public void process();
}
