/*
 * Describes a horizontal layout group from an Hlayout element. Its child groups are read straight
 * into items without a wrapper element, ratio is taken from an attribute as text, and getType
 * returns TYPE_HLAYOUT.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("Hlayout")
public class HlayoutDef extends AbstractGroupDef {
	
	@XStreamImplicit
	List<GroupDef> items;
	
	@XStreamAsAttribute
	String ratio;
	
	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	@Override
	public String getType() {
		return TYPE_HLAYOUT;
	}

	public List<GroupDef> getItems() {
		return items;
	}

	public void setItems(List<GroupDef> items) {
		this.items = items;
	}
	
	
}
