package com.core.cbx.ui.zk.cul.grid;

import org.zkoss.zk.ui.Components;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;

public class PopupSearchViewGrid extends CbxFormGrid {
	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_SELECTION_MODE ="Multiple";
	private static final int DEFAULT_PAGE_SIZE = 15;
	private static final int DEFAULT_FREEZE_COLUMN_INDEX = 1;
	private static final boolean DEFAULT_SHOW_ROWNUM = true;
	public PopupSearchViewGrid() {
		super();
		this.setId("popupBreifSearchViewGrid");  //TODO constant
		this.setMold("paging"); //TODO constant
		this.setReadonly(true);
		this.setPageSize(DEFAULT_PAGE_SIZE);
		this.setShowRowNum(DEFAULT_SHOW_ROWNUM);
		this.setSelectionModel(DEFAULT_SELECTION_MODE);  //TODO constant
		this.setFrozenColumns(DEFAULT_FREEZE_COLUMN_INDEX);  //TODO constant
		this.setMinHeight("130px"); //TODO constant
		this.setEntityName("Vq");  //TODO constant
		
		ListModelList model = new ListModelList();
		this.setModel(model);
	}
	
	public void initPopupSearchView (){
		Columns cols = new Columns();
		cols.setSizable(true);  //TODO constant
		cols.setParent(this);
		if(cols.getChildren() !=null && cols.getChildren().size()>0){
			Components.removeAllChildren(cols);  // remove all
		}
		
		for(int i=1; i<=9; i++){  //TODO magic number
			BaseColumn col = new BaseColumn();
			col.setParent(cols);
			col.setCellWidth("95px");//TODO magic number, constant
			col.setWidth("105px");//TODO constant
			if(i==3){
				col.setId("col" + i);  //TODO constant
				Label lab = new Label(" ");
				lab.setParent(col);
				col.setVisible(true);
				col.setType("Image");
				col.setReadonly(true);
				col.setUiAction("");  //TODO may need to set the UiAction
				col.setActionParams("");
			}else if(i==6){
				col.setId("col" + i);  //TODO constant
				Label lab = new Label("Currency");
				lab.setParent(col);
				col.setVisible(true);
				col.setType("Label");
				col.setReadonly(true);
				col.setHflex("min");  //TODO hard-code
				col.setUiAction("");  //TODO may need to set the UiAction
				col.setActionParams("");
			}else if(i==7){
				col.setId("col" + i);
				Label lab = new Label("Unit Cost");
				lab.setParent(col);
				col.setVisible(true);
				col.setType("Label");
				col.setReadonly(true);
				col.setHflex("min");  //TODO hard-code
				col.setUiAction("");  //TODO may need to set the UiAction
				col.setActionParams("");
			}else if(i==8){
				col.setId("col" + i);
				Label lab = new Label("Landed Cost (USD)");
				lab.setParent(col);
				col.setVisible(true);
				col.setType("Label");
				col.setReadonly(true);
				col.setHflex("min");  //TODO hard-code
				col.setUiAction("");  //TODO may need to set the UiAction
				col.setActionParams("");
			}else if(i==9){
				col.setId("col" + i);
				Label lab = new Label("Active");
				lab.setParent(col);
				col.setVisible(true);
				col.setType("Radio");
				col.setReadonly(false);
				col.setUiAction("");  //TODO may need to set the UiAction
				col.setActionParams("");
			}else{
				col.setId("col" + i);  //TODO constant
				Label lab = new Label(" ");
				lab.setParent(col);
				col.setVisible(true);
				col.setType("Label");
				col.setReadonly(true);
				col.setUiAction("");  //TODO may need to set the UiAction
				col.setActionParams("");
			}
		}
	}
}
