/*
 * Listbox that selects the first item whose value equals a given value.
 */
package com.core.cbx.ui.zk.cul;

import java.util.List;

import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;

public class CbxListbox extends Listbox {
	
	private static final long serialVersionUID = 4627627770064939777L;

	public void setValue(Object value) {
		// Null is ignored, and no match also leaves the current selection unchanged.
		if(value==null)
			return;
		
		 List<Listitem> items = getItems();
		for(Listitem item: items){
			Object itemValue = item.getValue();
			if(value.equals(itemValue)){
				setSelectedItem(item);
				break;
			}
		}
	}

}
