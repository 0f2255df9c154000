/*
 * BusyMessageHandler implementation whose three hooks do nothing.
 */
package com.core.cbx.ui.zk;

public class DefaultBusyMessageHandler implements BusyMessageHandler{

	@Override
	public void afterBusy() {
	}

	@Override
	public void beforeBusy() {
	}

	@Override
	public void inBusy() {
	}

}
