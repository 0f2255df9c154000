/*
 * Holds a Linkbar link as XStream reads it from a Link element: the action to run, its parameter
 * string and an image. These come on top of the common id and label.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A link of a Linkbar, running a UI action when clicked.
 */
@XStreamAlias("Link")
public class LinkDef extends ComponentDef {

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	private String action;

	@XStreamAsAttribute
	private String actionParams;

	@XStreamAsAttribute
	private String image;

	public String getAction() {
		return action;
	}

	public String getActionParams() {
		return actionParams;
	}

	public String getImage() {
		return image;
	}
}
