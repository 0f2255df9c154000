/*
 * A grid row that carries an arbitrary data object plus deleted and selected flags, and mirrors
 * each flag as a style class on the row. The flag setters act only when the value changes, adding
 * or removing the class through the two sclass helpers. The selected setter also keeps an attached
 * selection checkbox in step.
 */
package com.core.cbx.ui.zk.cul.grid;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Row;

/**
 * Base row. 
 *
 */
public class BaseRow extends Row{
	private static final long serialVersionUID = -5849812727312339320L;
	
	private Object data;
	
	private boolean deleted;
	
	private boolean selected;
	
	private Checkbox rowSelectionBox;

	/**
	 *  Add sclass.
	 *  
	 * @param sclass
	 */
	public void addSclass(String sclass) {
		String old = getSclass();
		if (StringUtils.isBlank(old)) {
			setSclass(sclass);
		} else {
			// A name is appended only if its text does not already occur anywhere in the current
			// value, so old "a-row" with sclass "row b" gives "a-row b".
			String[] arrayNew = sclass.split(" ");
			for (String str : arrayNew) {
				if(old.indexOf(str) == -1){
					old += " "+str;
				}
			}
			setClass(old);
		}
	}
	
	/**
	 * Delete sclass.
	 * 
	 * @param sclass
	 */
	public void delSclass(String sclass) {
		String old = getSclass();
		if (!StringUtils.isBlank(old)) {
			String[] arrayNew = sclass.split(" ");
			for (String str : arrayNew) {
				// Every occurrence of each name is replaced by a single space, so removing "b"
				// from "a b" leaves "a" followed by two spaces.
				old = StringUtils.replace(old, str, " ");
			}
			setClass(old);
		}
	}
	
	public void setData(Object data){
		this.data = data;
	}
	
	
	public Object getData(){
		return this.data;
	}
	
	
	public void setDeleted(boolean deleted){
		// Only a real change of value touches the style class and the stored flag.
		if(this.deleted != deleted){
			if(deleted){
				addSclass("cbx-row-deleted");
			}else{
				delSclass("cbx-row-deleted");
			}
			this.deleted =deleted;
		}
	}
	
	
	public boolean isDeleted(){
		return this.deleted;
	}
	
	
	public void setSelected(boolean selected) {
		if (this.selected != selected) {
			if (selected) {
				addSclass("cbx-row-selected");
			} else {
				delSclass("cbx-row-selected");
			}
			this.selected = selected;
			// The checkbox is optional, and when none is attached only the flag and class change.
			if(rowSelectionBox!=null){
				rowSelectionBox.setChecked(selected);
			}
			
		}
	}
	
	public boolean isSelected() {
		return selected;
	}

	
	public Checkbox getRowSelectionBox() {
		return rowSelectionBox;
	}

	
	public void setRowSelectionBox(Checkbox rowSelectionBox) {
		this.rowSelectionBox = rowSelectionBox;
	}
	
}
