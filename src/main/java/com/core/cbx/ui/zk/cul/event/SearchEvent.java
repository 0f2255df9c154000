/*
 * Builds a ZK event from a client AU request, but, unlike the other request events, its data is
 * only the "value" entry of the request data, not the whole map.
 */
package com.core.cbx.ui.zk.cul.event;

import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

public class SearchEvent extends Event {

	private static final long serialVersionUID = 2437947077211105708L;

	public SearchEvent(String name, Component target, Object data) {
		super(name, target, data);
	}

	public final static SearchEvent getSearchEvent(AuRequest request) {

		return new SearchEvent(request.getCommand(), request.getComponent(), request.getData().get("value"));
	}

}
