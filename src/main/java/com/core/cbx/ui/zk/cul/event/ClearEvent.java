/*
 * A ZK event built from a client AU request, taking the request's command as its name, its
 * component as target and its data map as data.
 */
package com.core.cbx.ui.zk.cul.event;

import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

public class ClearEvent extends Event {

	private static final long serialVersionUID = -5641614160256522791L;

	public ClearEvent(String name, Component target, Object data) {
		super(name, target, data);
	}

	/**
	 * Copies the three request values straight across, without checks.
	 */
	public final static ClearEvent getClearEvent(AuRequest request) {
		return new ClearEvent(request.getCommand(), request.getComponent(), request.getData());
	}

}
