/*
 * A XulElement container that accepts only SelectionBlock children. beforeChildAdded rejects any
 * other component with a UiException before ZK attaches it.
 */
package com.core.cbx.ui.zk.cul.selection;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zul.impl.XulElement;

public class SelectionBlockArea extends XulElement {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public void beforeChildAdded(Component child, Component insertBefore) {
		if (!(child instanceof SelectionBlock)) {
			throw new UiException("Unsupported child for SelectionBlockArea: " + child);
		}
		super.beforeChildAdded(child, insertBefore);
	}

}
