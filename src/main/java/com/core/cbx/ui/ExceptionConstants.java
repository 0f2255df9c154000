/*
 * Holds a UI exception code as a string constant.
 */
package com.core.cbx.ui;

public interface ExceptionConstants {
	String UI_EXCEPTION_000001 = "000001";
}
