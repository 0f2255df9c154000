/*
 * Defines type-name constants for layout groups and the getType method, which GridDef, SectionDef,
 * HlayoutDef and ViewGridDef implement by returning one of them.
 */
package com.core.cbx.ui.schema;

public interface GroupDef {
	
	public static final String TYPE_SECTION = "Section";

	public static final String TYPE_GRID = "Grid";
	
	public static final String TYPE_CUSTGROUP = "CustGroup"; 
	
	public static final String TYPE_SYSCUSTGROUP = "SysCustGroup"; 
	
	public static final String TYPE_HLAYOUT = "Hlayout";
	
	public static final String TYPE_VIEW_GRID = "ViewGrid";
	
	public static final String TYPE_EMPTY_GROUP = "EmptyGroup";
	
	public String getType();

}
