/*
 * An event for a change in a grid, carrying the grid, the column and the row's entity alongside
 * the usual name, target and data, all fixed at construction.
 */
package com.core.cbx.ui.zk.cul.event;

import com.core.cbx.data.entity.DynamicEntity;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Column;
import org.zkoss.zul.Grid;

public class CbxGridChangeEvent extends Event {

	private static final long serialVersionUID = -3480375368381063927L;
	
	private final Grid grid;
	private final Column col;
	private final DynamicEntity rowEntity;

	/**
	 * Nothing is checked here, so any of the getters can return null if the caller passed null.
	 */
	public CbxGridChangeEvent(String name, Grid grid, Column col, Component target, Object data, DynamicEntity entity) {
		super(name, target, data);	
		this.grid = grid;
		this.col = col;
		this.rowEntity = entity;
	}

	public Grid getGrid() {
		return grid;
	}

	public Column getCol() {
		return col;
	}
	
	public DynamicEntity getRowEntity() {
		return rowEntity;
	}
}
