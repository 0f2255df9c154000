/*
 * Keys for reading system configuration values: the system reference, the dropdown maximum size,
 * and intervals for repeating global admin messages and fetching admin messages.
 */
package com.core.cbx.ui;

public interface ConfigConstants {

	/** System Configuration Key. */

	
	String SYS_CONF_SYSTEMREF = "sys.ref";
	String SYS_CONF_UI_DROPDOWN_MAXSIZE = "ui.dropdown.maxSize";
	
	String SYS_CONF_ADMIN_GLOBAL_MESSAGE_REPEAT_INTERVAL = "sys.admin.global.msg.repeat.interval";

	/** System Message Configuration Key. */

	String SYS_CONF_ADMIN_MESSAGE_FETCH_INTERVAL = "sys.admin.msg.fetch.interval";
}
