/*
 * Declares three no-argument hooks: beforeBusy, inBusy and afterBusy.
 */
package com.core.cbx.ui.zk;

/**
 * 用于处理处理业务完成前的二次开发的处理方法
 */
public interface BusyMessageHandler {
	
	public void beforeBusy();
	
	public void inBusy();
	
	public void afterBusy();
}
