/*
 * Maps a Tab element. Its child group elements are read straight into items with no wrapper, and
 * ratio comes from an attribute as text. toString prints both with the inherited label, readonly
 * and id values, and TabGroupDef keeps tabs in its tabs list.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("Tab")
public class TabDef extends ComponentDef {
	
	private static final long serialVersionUID = -6588730889660268243L;
	
	@XStreamImplicit
	private List<GroupDef> items;
	
	@XStreamAsAttribute
	private String ratio;

	public List<GroupDef> getItems() {
		return items;
	}

	public void setItems(List<GroupDef> items) {
		this.items = items;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	@Override
	public String toString() {
		return "TabDef [items=" + items + ", ratio=" + ratio + ", labelKey="
				+ labelKey + ", label=" + label + ", readonly=" + readonly
				+ ", id=" + id + "]";
	}
	
}
