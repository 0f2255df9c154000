/*
 * Label that shows the display text a combobox in the main window gives for a stored code value.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.ui.zk.component.MainWin;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Label;

public class CbxCodelistLabel extends Label{

	private static final long serialVersionUID = 1L;
	
	private String dataIndex;
	private String data;
	
	public String getDataIndex() {
		return dataIndex;
	}
	
	public void setDataIndex(String dataIndex) {
		this.dataIndex = dataIndex;
	}
	
	public String getData() {
		return data;
	}
	
	/**
	 * dataIndex must already hold the combobox id, because it is looked up in the first page's
	 * mainWin; if no combobox is found the label text stays unchanged, and a null or none label
	 * becomes an empty string.
	 */
	public void setData(String data) {
		this.data = data;
		
		MainWin mainWin = (MainWin)Executions.getCurrent().getDesktop().getFirstPage().getFellow("mainWin");
		CbxCombobox combobox = (CbxCombobox)mainWin.getFellowIfAny(dataIndex);
		
		if(combobox != null) {
			String label = combobox.getLabel(data);
			
			if(label != null && label != "- None -") { 
				setValue(label);
			} else {
				setValue("");
			}
		}
	}
	
}
