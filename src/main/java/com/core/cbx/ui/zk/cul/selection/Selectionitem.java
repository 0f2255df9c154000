package com.core.cbx.ui.zk.cul.selection;

import java.io.IOException;

import org.zkoss.lang.Objects;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.impl.LabelElement;

@SuppressWarnings("rawtypes")
public class Selectionitem extends LabelElement {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** value. */
	private Object _value;

	/** disabled. */
	private boolean _disabled;

	/**
	 * A Selectionitem.
	 */
	public Selectionitem() {
	}

	/**
	 * A Selectionitem.
	 *
	 * @param label
	 *            is the label.
	 */
	public Selectionitem(String label) {
		setLabel(label);
	}

	/**
	 * Returns the value of this item.
	 */
	public Object getValue() {
		return _value;
	}

	/**
	 * Sets the value of this item.
	 */
	public void setValue(Object value) {
		// Kept on the server only; changing it sends no client update.
		_value = value;

	}

	// -- super --//
	public String getZclass() {
		// Uses the c-selectionitem style class unless a class was set explicitly.
		return _zclass == null ? "c-selectionitem" : _zclass;
	}

	/**
	 * Sets the label of this item, only if it differs from the current one.
	 */
	public void setLabel(String label) {
		final String old = getLabel();

		// The parent setter is skipped when the label is unchanged.
		if (!Objects.equals(old, label)) {
			super.setLabel(label);
		}
	}

	protected void renderProperties(ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);
		// Sends the disabled flag with the other properties on first render.
		render(renderer, "disabled", _disabled);
	}

	/**
	 * Returns whether it is disabled.
	 */
	public boolean isDisabled() {
		return _disabled;
	}

	/**
	 * Sets whether it is disabled.
	 */
	public void setDisabled(boolean disabled) {
		// Only a real change is pushed to the client through smartUpdate.
		if (_disabled != disabled) {
			_disabled = disabled;
			smartUpdate("disabled", disabled);
		}
	}
}
