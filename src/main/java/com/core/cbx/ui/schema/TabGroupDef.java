/*
 * Holds a TabGroup element. Because tabs has no implicit annotation, a tabs child element wraps
 * its TabDef entries. An optional nested Linkbar element fills linkbar, which stays null when that
 * element is absent.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("TabGroup")
public class TabGroupDef extends ComponentDef {
	private static final long serialVersionUID = 1460864877075857422L;

	private List<TabDef> tabs;
	
	@XStreamAlias("Linkbar")
	private LinkbarDef linkbar;
	
	public void setLinkbar(LinkbarDef linkbar) {
		this.linkbar = linkbar;
	}

	public LinkbarDef getLinkbar() {
		return linkbar;
	}

	public List<TabDef> getTabs() {
		return tabs;
	}

	public void setTabs(List<TabDef> tabs) {
		this.tabs = tabs;
	}
	
}
