package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("EmptyGroup")
public class EmptyGroupDef extends AbstractGroupDef {

	/**
	 * New instances start with arrangement true rather than null.
	 */
	public EmptyGroupDef() {
		super.arrangement = true;
	}

	@Override
	public String getType() {
		return "EmptyGroup";
	}

}
