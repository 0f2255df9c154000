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

	/**
	 * XStream builds groups without calling the constructor, so the default is set here too.
	 */
	Object readResolve() {
		if (arrangement == null) {
			arrangement = true;
		}
		return this;
	}

	@Override
	public String getType() {
		return "EmptyGroup";
	}

}
