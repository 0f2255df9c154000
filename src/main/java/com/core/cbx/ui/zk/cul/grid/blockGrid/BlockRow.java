/*
 * A grid row that keeps direct references to its Checkbox and Image children as they are inserted,
 * so the selection box and thumbnail can be reached without searching the children.
 */
package com.core.cbx.ui.zk.cul.grid.blockGrid;

import com.core.cbx.ui.zk.cul.grid.BaseRow;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Image;

public class BlockRow extends BaseRow{
	
	private static final long serialVersionUID = 2040275662075348698L;
	private Checkbox selection;
	private Image thumbnail;
	
	/**
	 * A field is set only when the base insert succeeds, and a later Checkbox or Image replaces
	 * the earlier reference.
	 */
	@Override
	public boolean insertBefore(Component newChild, Component refChild) {
		if(newChild instanceof Checkbox){
			if(super.insertBefore(newChild, refChild)){
				selection = (Checkbox)newChild;
				return true;
			}
		}else if(newChild instanceof Image){
			if(super.insertBefore(newChild, refChild)){
				thumbnail = (Image)newChild;
				return true;
			}
		}else{
			return super.insertBefore(newChild, refChild);
		}
		return false;
	}
	
	 /**
	  * The matching reference is cleared only after the base removal succeeds.
	  */
	 @Override
	 public boolean removeChild(Component child) {
		if(!super.removeChild(child)) return false;
		 
		if(selection == child){
			selection = null;
		}else if(thumbnail == child){
			thumbnail = null;
		}
		return true;
	 }

}
