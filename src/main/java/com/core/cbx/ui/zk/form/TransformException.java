package com.core.cbx.ui.zk.form;

/**
 * Thrown when a UI definition cannot be transformed into a page.
 */
public class TransformException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TransformException(String message) {
		super(message);
	}
}
