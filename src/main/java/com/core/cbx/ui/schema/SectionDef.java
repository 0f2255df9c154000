/*
 * Holds a Section element of a layout. ratio, scale and hideTitle arrive as attributes, a nested
 * Buttonbar element becomes buttonbar, and a fields element wraps its FieldDef list. A section
 * defaults the inherited arrangement flag to true, both when its constructor builds it and,
 * through readResolve, when XStream creates it. SysCustGroupDef reuses all of this.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

@XStreamAlias("Section")
public class SectionDef extends AbstractGroupDef {

	
	@XStreamAsAttribute
	private String ratio;
	
	@XStreamAsAttribute
	private String scale;
	
	@XStreamAsAttribute
	private Boolean hideTitle;
	
	@XStreamAlias("Buttonbar")
	private ButtonbarDef buttonbar;
	
	private List<FieldDef> fields;
	
	public SectionDef() {
		super.arrangement = true;
	}

	/**
	 * XStream builds sections without calling the constructor, so the default is set here too.
	 */
	Object readResolve() {
		// Only a null is replaced. A section whose XML supplies arrangement keeps that value,
		// while one without it ends up true, the same as the constructor gives.
		if (arrangement == null) {
			arrangement = true;
		}
		return this;
	}
	
	@Override
	public String getType() {
		return GroupDef.TYPE_SECTION;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	
	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public Boolean getHideTitle() {
		return hideTitle;
	}

	public void setHideTitle(Boolean hideTitle) {
		this.hideTitle = hideTitle;
	}

	public ButtonbarDef getButtonbar() {
		return buttonbar;
	}

	public void setButtonbar(ButtonbarDef buttonbar) {
		this.buttonbar = buttonbar;
	}

	public List<FieldDef> getFields() {
		return fields;
	}

	public void setFields(List<FieldDef> fields) {
		this.fields = fields;
	}

	@Override
	public String toString() {
		return "SectionDef [ratio=" + ratio + ", scale=" + scale
				+ ", hideTitle=" + hideTitle + ", buttonbar=" + buttonbar
				+ ", fields=" + fields + ", arrangement=" + arrangement
				+ ", labelKey=" + labelKey + ", label=" + label + ", readonly="
				+ readonly + ", id=" + id + "]";
	}
	
}
