package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * A dropdown store of a form: the UI action that loads the store's entries and its parameters.
 */
@XStreamAlias("DropdownStore")
public class DropdownStoreDef implements GenericDef, Serializable {

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	private String id;

	@XStreamAsAttribute
	private String action;

	@XStreamAsAttribute
	private String actionParams;

	public String getId() {
		return id;
	}

	public String getAction() {
		return action;
	}

	public String getActionParams() {
		return actionParams;
	}
}
