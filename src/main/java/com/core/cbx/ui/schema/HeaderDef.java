/*
 * Holds the fields of a Header element. @XStreamImplicit makes each child field element a direct
 * list entry with no wrapper element, and toString prints them with the inherited label, readonly
 * and id values.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("Header")
public class HeaderDef extends ComponentDef {
	
	private static final long serialVersionUID = 6687364284896326285L;
	@XStreamImplicit
	private List<FieldDef> items;

	public List<FieldDef> getItems() {
		return items;
	}

	public void setItems(List<FieldDef> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "HeaderDef [items=" + items + ", labelKey=" + labelKey
				+ ", label=" + label + ", readonly=" + readonly + ", id=" + id
				+ "]";
	}
	
}
