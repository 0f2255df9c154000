/*
 * Shows a saved view definition as a paged, read-only ZK grid. The constructor sets the style
 * class, id, paging mold, page size (from configuration, default 20) and multiple selection.
 * initSearchView then applies the view's options and calls buildColumns. buildColumns sorts the
 * view columns, works out how many leading columns stay frozen, may add thumbnail and icon
 * columns, and appends one column per visible view column through buildColumn. The frozen count is
 * shared state that only initSearchView resets before buildColumns adjusts it.
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.grid.renderer.IconsRenderer;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ZulUtil;
import com.core.cbx.view.entity.ViewColumn;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Column;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Label;

public class SearchViewGrid extends BaseGrid {

	private static final long serialVersionUID = 1L;

	public final static String CPM_ICON_PATH = "/img/icon/cpm-light.gif";
	public final static String APPROVAL_ICON_PATH = "/img/icon/approval-light.png";
	public final static String FORUM_ICON_PATH = "/img/icon/forum-light.png";
	public static final String ATTR_THUMBNAIL_ID = "thumbnail";
	public static final String SEARCH_VIEW_GRID_ID = "searchViewGrid";

	public static final String GRID_TYPE_SEARCHVIEWGRID = "searchViewGrid";
	public static final String TYPE_FORM_VIEW_GRID = "formViewGrid";
	public static final String MULTIPLE_SELECTION_MODE = "Multiple";
	public static final String SINGLE_SELECTION_MODE = "Single";
	public static final String PACKAGE_PREFIX = "com.core";
	private static final String DEFAULT_SELECTION_MODE = MULTIPLE_SELECTION_MODE;
	private static final int DEFAULT_FREEZE_COLUMN_INDEX = 0;
	private static final boolean DEFAULT_SHOW_ROWNUM = false;
	private static final boolean DEFAULT_SHOW_THUMBNAIL = true;
	private static final String NAVI_MODULE_ID_HOME = "home";

	/**
	 * Single header container created in the constructor; buildColumns empties and refills it on
	 * every build.
	 */
	protected final Columns cols;
	/**
	 * Count of leading frozen columns: starts at 0, adds the FREEZE_COLUMN_INDEX option, drops
	 * hidden columns in that range, then adds one each for the thumbnail and icons columns.
	 */
	protected int frozenIndex;
	protected ViewDefinition view;
	/**
	 * Thumbnail column, null until buildColumns runs with the searchViewGrid type, which is why
	 * setShowThumbnails checks for null.
	 */
	protected BaseColumn thum;
	private boolean isShowThumbnails;

	public SearchViewGrid() {
		super();

		this.setSclass("cbx-searchViewGrid");

		cols = new Columns();
		cols.setSizable(true);
		cols.setParent(this);

		setId(SEARCH_VIEW_GRID_ID);
		setMold("paging");
		setReadonly(true);
		isShowThumbnails = DEFAULT_SHOW_THUMBNAIL;
		// A blank setting falls back to 20; non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		setPageSize(Integer.valueOf(StringUtils.defaultIfBlank(CbxUiUtils.getConfigValue("ui.view.pageSize"), "20")));
		this.setShowRowNum(DEFAULT_SHOW_ROWNUM);
		setSelectionModel(DEFAULT_SELECTION_MODE);
		setAlwaysSelectable(true);
	}

	/**
	 * Initial search view
	 * 
	 * @param view
	 * @param gridType
	 */
	public void initSearchView(ViewDefinition view, String gridType) {
		this.view = view;
		frozenIndex = DEFAULT_FREEZE_COLUMN_INDEX;

		// set view option
		List<ViewOption> options = view.getOptions();
		// For page size and selection mode the last matching option wins, while
		// FREEZE_COLUMN_INDEX values add up, so options 1 and 2 give a frozen index of 3.
		for (ViewOption option : options) {
			if (option.getOptionName().equals("PAGE_SIZE")
					&& StringUtils.isNotBlank(option.getOptionText())) {
				setPageSize(Integer.valueOf(option.getOptionText()));
			} else if (option.getOptionName().equals("SELECTION_MODE")
					&& StringUtils.isNotBlank(option.getOptionText())) {
				setSelectionModel(option.getOptionText());
			} else if (option.getOptionName().equals("FREEZE_COLUMN_INDEX")
					&& StringUtils.isNotBlank(option.getOptionText())) {
				frozenIndex += Integer.valueOf(option.getOptionText());
			}
		}

		buildColumns(view, gridType);
	}

	/**
	 * Build column
	 * 
	 * @param view
	 * @param gridType
	 */
	protected void buildColumns(ViewDefinition view, String gridType) {
		List<ViewColumn> columns = view.getColumns();
		if (cols.getChildren() != null && cols.getChildren().size() > 0) {
			// avoid duplicate column for rebuild grid
			Components.removeAllChildren(cols);
		}

		// Sorts the list returned by getColumns in place, ascending by column sequence, so frozen
		// positions and output order follow the sequence numbers.
		Collections.sort(columns, new Comparator<ViewColumn>() {

			@Override
			public int compare(ViewColumn item1, ViewColumn item2) {
				return Long.valueOf(item1.getColumnSeq()).compareTo(item2.getColumnSeq());
			}

		});

		// invisible columns within the frozen range do not count as frozen
		int frozenSize = frozenIndex;
		// The loop bound uses the saved frozenSize, so decrementing frozenIndex does not shorten
		// the scan. With a freeze index of 3 and the second of the first three columns hidden,
		// frozenIndex becomes 2.
		for (int i = 0; i < Math.min(frozenSize, columns.size()); i++) {
			ViewColumn column = columns.get(i);
			if (!column.isVisible()) {
				frozenIndex--;
			}
		}

		// Only the searchViewGrid type gets the thumbnail and icon columns; other types such as
		// formViewGrid freeze view columns alone.
		if (GRID_TYPE_SEARCHVIEWGRID.equals(gridType)) {
			// put thumbnail or icon to freeze column and set thumbnails
			thum = new BaseColumn();
			thum.setId(ATTR_THUMBNAIL_ID);
			thum.setParent(cols);
			thum.setVisible(isShowThumbnails);
			thum.setType("Thumbnail");
			thum.setWidth("82px");
			thum.setCellWidth("80px");

			// The thumbnail column counts as frozen even when it is hidden through
			// isShowThumbnails.
			frozenIndex++;

			if (!skipCpmAndForumColumn()) {
				// Add icons column.
				List<Icon> ics = new ArrayList<Icon>();
				ics.add(new Icon(CPM_ICON_PATH, "OpenCpmAction", null));
				ics.add(new Icon(FORUM_ICON_PATH, "OpenForumAction", null));

				BaseColumn icons = new BaseColumn();
				icons.setParent(cols);
				icons.setAttribute("icons", ics);
				icons.setType("Icons");
				// Each icon takes 20px plus 5px padding, so the two icons give 45px.
				icons.setWidth((ics.size() * 20 + 5) + "px");
				icons.setRenderer(IconsRenderer.class.getName());

				frozenIndex++;
			}
		}

		// Set before the data columns are appended, using the final count that includes the
		// thumbnail and icon columns.
		setFrozenColumns(frozenIndex);

		for (ViewColumn column : columns) {
			if (!column.isVisible()) {
				continue;
			}
			BaseColumn col = buildColumn(column, view);

			col.setParent(cols);

		}

	}

	/**
	 * Returns true only when the current main window's navigation module id is "home", which hides
	 * the CPM and forum icons there.
	 */
	private boolean skipCpmAndForumColumn() {
		boolean result = false;

		if (StringUtils.equals(NAVI_MODULE_ID_HOME, MainWin.getCurrent().getNaviModuleId())) {
			// skip cpm and forum column.
			result = true;
		}

		return result;
	}

	/**
	 * Builds one read-only, sortable column whose header is a Label with the view column's label.
	 * Its type or renderer, format, widths and maximum data length come from the view column and
	 * configuration.
	 */
	public static BaseColumn buildColumn(ViewColumn column, ViewDefinition view) {
		BaseColumn col = new BaseColumn();

		col.setId(column.getFieldId());
		col.setSortable(Boolean.TRUE);

		Label lab = new Label(column.getLabel());
		lab.setParent(col);

		col.setFormat(column.getDataFormat());
		String type = column.getColumnType();
		// A column type starting with "com.core" is taken as a renderer class name instead of a
		// type. Such a value matches none of the type branches below.
		if (StringUtils.startsWith(type, PACKAGE_PREFIX)) {
			col.setRenderer(type);
		} else {
			col.setType(type);
		}

		// set different column render
		if (StringUtils.equalsIgnoreCase(column.getColumnType(), "Number")) {
			col.setType("Label");
			col.setFormaterClass("numberlabel");
			col.setFormat(CbxUiUtils.getFieldNumberFormat(view.getName(), col.getId()));
		} else if (StringUtils.equalsIgnoreCase(column.getColumnType(), "Decimal")) {
			col.setType("Label");
			col.setFormaterClass("decimallabel");
			col.setFormat(CbxUiUtils.getFieldDecimalFormat(view.getName(), col.getId(), null));
		} else if (StringUtils.equalsIgnoreCase(column.getColumnType(), "Text")
				|| StringUtils.equalsIgnoreCase(column.getColumnType(), "Dropdown")
				|| StringUtils.equalsIgnoreCase(column.getColumnType(), "Selection")
				|| StringUtils.equalsIgnoreCase(column.getColumnType(), "HclGroup")) {
			col.setType("Label");
		} else if (StringUtils.equalsIgnoreCase(column.getColumnType(), "Date")) {
			col.setType("Label");
			col.setLabelRenderer("com.core.cbx.ui.zk.cul.renderer.CbxDateLabelRenderer");
			String format = column.getDataFormat();
			if (StringUtils.isNotBlank(format)) {
				col.setFormat(format);
			}
		} else if (StringUtils.equalsIgnoreCase(column.getColumnType(), "Datetime")) {
			col.setType("Label");
			col.setLabelRenderer("com.core.cbx.ui.zk.cul.renderer.CbxDateTimeLabelRenderer");
			String format = column.getDataFormat();
			if (StringUtils.isNotBlank(format)) {
				col.setFormat(format);
			}
		} else if (StringUtils.equalsIgnoreCase(column.getColumnType(), "CpmSum")) {
			col.setAttribute("View", view);
		} else if (StringUtils.equalsIgnoreCase(column.getColumnType(), "Button")) {
			col.setAttribute("buttonLabel", column.getLabel());
			// Button columns keep their label as the "buttonLabel" attribute and show an empty
			// header.
			lab.setValue("");
		} else if (StringUtils.equalsIgnoreCase(column.getColumnType(), "Boolean")) {
			col.setType("Label");
			col.setLabelRenderer("com.core.cbx.ui.zk.cul.renderer.CbxBooleanLabelRenderer");
			String format = column.getDataFormat();
			if (StringUtils.isNotBlank(format)) {
				col.setFormat(format);
			}
		}

		col.setReadonly(true);
		col.setUiAction(column.getAction());
		col.setActionParams(column.getActionParams());

		// pixel widths are used as given, others are calculated
		if (StringUtils.endsWith(column.getColumnWidth(), "px")) {
			col.setWidth(column.getColumnWidth());
		} else {
			col.setCellWidth(ZulUtil.getViewGridCellWidth(column.getColumnWidth(), "Label") + "px");
			col.setWidth(ZulUtil.getViewGridColumnWidth(column.getColumnWidth(), "Label") + "px");
		}

		// Maximum displayed data length comes from the user's working-domain setting and defaults
		// to 200; non-numeric text makes createInteger throw NumberFormatException.
		String maxlength = StringUtils.defaultIfBlank(SystemConfigManager.getInstance().getConfigValue(
				"ui.grid.data.maxlength", AuthenticationUtil.getUserWorkingDomainId()), "200");
		col.setMaxlength(NumberUtils.createInteger(maxlength));

		return col;
	}

	public boolean getIsShowThumbnails() {
		return isShowThumbnails;
	}

	public void setShowThumbnails(boolean isShowThumbnails) {
		// Only a real change updates the flag and the thumbnail column's visibility.
		if (this.isShowThumbnails != isShowThumbnails) {
			this.isShowThumbnails = isShowThumbnails;
			if (thum != null) {
				thum.setVisible(isShowThumbnails);
			}
		}
	}

	public ViewDefinition getView() {
		return view;
	}

	@Override
	public void onGridAfterAddColumns(Event evt) {
		super.onGridAfterAddColumns(evt);
		// The selection column is found by the grid id plus "-SEL-COL", which is
		// "searchViewGrid-SEL-COL" with the default id, and it is fixed at 25px when present.
		Component col = this.getFellowIfAny(this.getId() + "-SEL-COL");
		if (col != null)
			((Column) col).setWidth("25px");
	}
}
