package com.core.cbx.ui.zk.cul.grid;

import java.io.Serializable;

/**
 * An icon of a grid's icons column: its image and the UI action, with parameters, that a click
 * runs.
 */
public class Icon implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String imagePath;

	private final String action;

	private final String actionParams;

	public Icon(String imagePath, String action, String actionParams) {
		this.imagePath = imagePath;
		this.action = action;
		this.actionParams = actionParams;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getAction() {
		return action;
	}

	public String getActionParams() {
		return actionParams;
	}
}
