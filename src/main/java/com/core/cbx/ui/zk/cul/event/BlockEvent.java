/*
 * A ZK event built from a client AU request, taking the request's command as its name, its
 * component as target and its data map as data.
 */
package com.core.cbx.ui.zk.cul.event;

import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

public class BlockEvent extends Event {

	private static final long serialVersionUID = -1483234953339035937L;

	public BlockEvent(String name, Component target, Object data) {
		super(name, target, data);
	}

	/**
	 * Copies the three request values straight across, without checks.
	 */
	public final static BlockEvent getBlockEvent(AuRequest request) {
		return new BlockEvent(request.getCommand(), request.getComponent(), request.getData());
	}

}
