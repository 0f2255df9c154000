package com.core.cbx.ui.zk.cul.selection;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations must hold only serializable state.
 */
public interface SelectionitemRenderer extends Serializable {
	/**
	 * Renders the specified data object to the specified item.
	 *
	 * @param item
	 *            the item to render the data to.
	 * @param data
	 *            the data object to render
	 */
	public void render(Selectionitem item, Object data) throws Exception;
}
