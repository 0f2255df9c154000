/*
 * UIException subclass created without arguments, always with one fixed message id.
 */
package com.core.cbx.ui.exception;

public class UIValidateException extends UIException {
    public UIValidateException() {
        super("999999");
    }
}
