/*
 * Group read from a CustGroup XML element that keeps its include attribute as a raw string and
 * reports the fixed type name CustGroup.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * CustGroup component
 */
@XStreamAlias("CustGroup")
public class CustGroupDef extends AbstractGroupDef {

	@XStreamAsAttribute
	private String include;

	@Override
	public String getType() {
		return "CustGroup";
	}

	public String getInclude() {
		return include;
	}

	public void setInclude(String include) {
		this.include = include;
	}
}
