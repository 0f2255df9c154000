/*
 * Holds system message codes as numeric strings, for lookup by code.
 */
package com.core.cbx.ui;

public interface SystemMessageConstants {

	
	String SM_03000016 = "03000016";

	
	String SM_3000008 = "3000008";

	
	String SM_3000009 = "3000009";

	
	String SM_3000010 = "3000010";
}
