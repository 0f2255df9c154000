/*
 * A ZK grid cell that carries a display type, an optional label, its column and the row's entity,
 * and sends the type and any non-blank label to the client as widget properties.
 */
package com.core.cbx.ui.zk.cul.grid.blockGrid;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Cell;

public class BlockCell extends Cell {


	private static final long serialVersionUID = 6327663540127409210L;

	public static final String TYPE_NORMAL="NORMAL";
	
	private String type;
	private String label;
	private BaseColumn column;
	private DynamicEntity data;
	
	public BlockCell() {
		super();
	}

	/**
	 * A non-blank label gets a trailing colon, so "Size" is stored as "Size:"; a blank or null
	 * label leaves the field null.
	 */
	public BlockCell(String type,String label,BaseColumn column,DynamicEntity data){
		this.type=type;
		if(StringUtils.isNotBlank(label))this.label=label+":";
		this.column = column;
		this.data=data;
	}
	
	/**
	 * Takes no label, so only the type is rendered unless setLabel is called later.
	 */
	public BlockCell(String type,BlockColumn col,DynamicEntity data) {
		super();
		this.type=type;
		this.column = col;
		this.data=data;
	}

	/**
	 * Adds the type, and the label only when it is non-blank, after the base Cell properties.
	 */
	@Override
	protected void renderProperties(ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);
		render(renderer, "type", this.type);
		if(StringUtils.isNotBlank(this.label)){
			render(renderer, "label", this.label);
		}
		
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setColumn(BaseColumn column) {
		this.column = column;
	}

	public BaseColumn getColumn() {
		return column;
	}

	public void setData(DynamicEntity data) {
		this.data = data;
	}

	public DynamicEntity getData() {
		return data;
	}


}
