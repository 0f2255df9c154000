/*
 * Holds the event name strings that grid, combo and page components post and listen for, so that
 * senders and listeners match on one shared value.
 */
package com.core.cbx.ui.zk.cul.event;

/**
 * Final with a private constructor, so it is never subclassed or instantiated; only its constants
 * are used.
 */
public final class CbxEvents {

	/**
	 * <p>
	 * private constructor
	 * </p>
	 * */
	private CbxEvents() {
	}

	/**
	 * <p>
	 * onGridAfterAddColumns
	 * </p>
	 */
	public static final String ON_GRID_AFTER_ADD_COLUMNS = "onGridAfterAddColumns";

	/**
	 * <p>
	 * onCbxGridChange
	 * </p>
	 */
	public static final String ON_CBX_GRID_CHANGE ="onCbxGridChange";
	
	/**
	 * <p>
	 * onGridBeforeSetModel
	 * </p>
	 */
	public static final String ON_GRID_BEFORE_SET_MODEL = "onGridBeforeSetModel";

	/**
	 * onBeforeDelRow
	 */
	public static final String ON_BEFORE_DEL_ROW = "onBeforeDelRow";

	/**
	 * onAfterDelRow
	 */
	public static final String ON_AFTER_DEL_ROW = "onAfterDelRow";

	/**
	 * onSettingRowRenderer
	 */
	public static final String ON_SETTING_ROW_RENDERER = "onSettingRowRenderer";

	/**
	 * onComboAfterSetModel
	 */
	public static final String ON_COMBO_AFTER_SET_MODEL = "onComboAfterSetModel";
	
	/**
	 * onSetCompValue
	 */
	public static final String ON_SET_COMPONENT_VALUE = "onSetCompValue";
	
	/**
	 * onSelectPageRecords
	 */
	public static final String ON_SELECT_PAGE_RECORDS = "onSelectPageRecords";

	/**
	 * onAfterInitialize
	 */
	public static final String ON_AFTER_INITIALIZE = "onAfterInitialize";

}
