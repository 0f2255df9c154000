/*
 * Holds the settings of a ViewGrid group element, each one taken from an attribute. These are the
 * view name and its parameters, the selection mode and the action for single selection, a search
 * action and its parameters, and switches named for advanced search, date filtering and automatic
 * search. The class does not extend GridDef, so no grid paging or column settings apply, and
 * getType reports TYPE_VIEW_GRID. Settings that are never given stay null.
 */
package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("ViewGrid")
public class ViewGridDef extends AbstractGroupDef {

    @XStreamAsAttribute
    private String viewName;
    
    @XStreamAsAttribute
    private String viewParams;
    
    /**
     * The Boolean wrappers keep three states: null when the attribute is absent, otherwise true or
     * false. Callers must check for null before unboxing.
     */
    @XStreamAsAttribute
    private Boolean allowAdvance;
    
    @XStreamAsAttribute
    private Boolean allowDateFilter;
    
    /**
     * Held separately from GridDef's field of the same name, because this class does not extend
     * GridDef.
     */
    @XStreamAsAttribute
    private String selectionMode;
    
    @XStreamAsAttribute
    private String singleSelAction;
    
    @XStreamAsAttribute
    private Boolean autoSearch;
    
    
    /**
     * Kept as the raw attribute text; searchActionParams below holds its parameters the same way.
     */
    @XStreamAsAttribute
    private String searchAction;
	@XStreamAsAttribute
    private String searchActionParams;

    
	@Override
	public String getType() {
		return GroupDef.TYPE_VIEW_GRID;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public Boolean getAllowAdvance() {
		return allowAdvance;
	}

	public void setAllowAdvance(Boolean allowAdvance) {
		this.allowAdvance = allowAdvance;
	}

	public Boolean getAllowDateFilter() {
		return allowDateFilter;
	}

	public void setAllowDateFilter(Boolean allowDateFilter) {
		this.allowDateFilter = allowDateFilter;
	}

	public String getSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(String selectionMode) {
		this.selectionMode = selectionMode;
	}

	public void setSingleSelAction(String singleSelAction) {
		this.singleSelAction = singleSelAction;
	}

	public String getSingleSelAction() {
		return singleSelAction;
	}

	public Boolean getAutoSearch() {
		return autoSearch;
	}

	public void setAutoSearch(Boolean autoSearch) {
		this.autoSearch = autoSearch;
	}

	public String getViewParams() {
		return viewParams;
	}

	public void setViewParams(String viewParams) {
		this.viewParams = viewParams;
	}

	public String getSearchAction()
	{
		return this.searchAction;
	}

	public void setSearchAction(String searchAction)
	{
		this.searchAction = searchAction;
	}

	public String getSearchActionParams()
	{
		return this.searchActionParams;
	}
	
	public void setSearchActionParams(String searchActionParams)
	{
		this.searchActionParams = searchActionParams;
	}

	/**
	 * Prints this class's settings in alphabetical order of name, then the inherited arrangement,
	 * label, labelKey, readonly and id values.
	 */
	@Override
	public String toString() {
		return "ViewGridDef [allowAdvance=" + allowAdvance
				+ ", allowDateFilter=" + allowDateFilter + ", autoSearch="
				+ autoSearch + ", searchAction=" + searchAction
				+ ", searchActionParams=" + searchActionParams
				+ ", selectionMode=" + selectionMode + ", singleSelAction="
				+ singleSelAction + ", viewName=" + viewName + ", viewParams="
				+ viewParams + ", arrangement=" + arrangement + ", label="
				+ label + ", labelKey=" + labelKey + ", readonly=" + readonly
				+ ", id=" + id + "]";
	}
}
