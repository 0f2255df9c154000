package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * group component
 */
public abstract class AbstractGroupDef extends ComponentDef implements
		GroupDef {
	private static final long serialVersionUID = -1546863853595649666L;
	/**
	 * Read from an XML attribute; when it is absent, sections and empty groups take true and
	 * the other groups null.
	 */
	@XStreamAsAttribute
	protected Boolean arrangement;

	/**
	 * Each subclass returns a fixed name matching its XML alias.
	 */
	@Override
	public abstract String getType();

	public Boolean getArrangement() {
		return arrangement;
	}

	public void setArrangement(Boolean arrangement) {
		this.arrangement = arrangement;
	}

	@Override
	public String toString() {
		return "AbstractGroupDef [arrangement=" + arrangement + ", labelKey="
				+ labelKey + ", label=" + label + ", readonly=" + readonly
				+ ", id=" + id + "]";
	}

}
