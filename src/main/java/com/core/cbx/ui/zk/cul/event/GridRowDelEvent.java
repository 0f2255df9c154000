/*
 * An event about deleting one grid row that listeners can veto, carrying the grid and the row's
 * entity besides the usual name, target and data.
 */
package com.core.cbx.ui.zk.cul.event;

import com.core.cbx.data.entity.DynamicEntity;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Grid;

public class GridRowDelEvent extends Event {

	private static final long serialVersionUID = -9118017185630177993L;

	private final Grid grid;
	private final DynamicEntity rowEntity;
	/**
	 * Starts true, and setResultToFalse is the only way to change it, so once any listener vetoes,
	 * the result stays false.
	 */
	private Boolean result = true;
	
	public GridRowDelEvent(String name, Grid grid, Component target, Object data, DynamicEntity entity) {
		super(name, target, data);
		this.grid = grid;
		this.rowEntity = entity;
	}

	public Grid getGrid() {
		return grid;
	}

	public DynamicEntity getRowEntity() {
		return rowEntity;
	}

	public Boolean getResult() {
		return result;
	}

	public void setResultToFalse() {
		this.result = false;
	}
	
}
