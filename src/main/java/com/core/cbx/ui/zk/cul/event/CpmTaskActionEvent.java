/*
 * An event whose target is a ViewCpmItemWidget and which carries an action type string and a list
 * of item task entities; its base event data is always null.
 */
package com.core.cbx.ui.zk.cul.event;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.cpm.ViewCpmItemWidget;

import java.util.List;

import org.zkoss.zk.ui.event.Event;

public class CpmTaskActionEvent extends Event{

	private static final long serialVersionUID = 1796049658371860830L;
	
	private final String type;
	private final List<DynamicEntity> itemTasks;

	/**
	 * The list reference is stored as given, so later changes by the caller show through
	 * getItemTasks.
	 */
	public CpmTaskActionEvent(String name, String type, ViewCpmItemWidget target, List<DynamicEntity> itemTasks) {
		super(name, target, null);
		this.type = type;
		this.itemTasks = itemTasks;
	}
	
	public List<DynamicEntity> getItemTasks() {
		return itemTasks;
	}

	public String getType() {
		return type;
	}

}
