/*
 * Label that shows a display text for a status code, mapping the codes new, search and draft to
 * New, Search and Draft.
 */
package com.core.cbx.ui.zk.cul;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zul.Label;

public class CbxStatusLabel extends Label{


	private static final long serialVersionUID = 1L;
	
	/**
	 * Sets the text only when value matches a known code, for example draft shows Draft; an
	 * unknown or null value leaves the current text unchanged. The lookup list is rebuilt on each
	 * call.
	 */
	@Override
	public void setValue(String value) {
		List<Map<String, Object>> ds = createDDS();
		for(Map<String, Object> item : ds) {
			if (item.get("name").equals(value)) {
				super.setValue((String)item.get("text"));
			}
		}
	}
	
	List<Map<String, Object>> createDDS() {
		List<Map<String, Object>> dds = new ArrayList<Map<String, Object>>();
		
		Map<String, Object> re1 = new HashMap<String, Object>();
		re1.put("name", "new");
		re1.put("text", "New");
		dds.add(re1);
		
		Map<String, Object> re2 = new HashMap<String, Object>();
		re2.put("name", "search");
		re2.put("text", "Search");
		dds.add(re2);
		
		Map<String, Object> re3 = new HashMap<String, Object>();
		re3.put("name", "draft");
		re3.put("text", "Draft");
		dds.add(re3);
		
		return dds;
	}

}
