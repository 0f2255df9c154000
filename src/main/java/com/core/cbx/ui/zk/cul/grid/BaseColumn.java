/*
 * Keeps one grid column's configuration as plain strings and flags, such as type, renderer, data
 * source, cascade, mapping, format, scale and rounding, read and written through simple accessors.
 * A few setters also act on the ZK column: setSortable installs comparators, setSorting registers
 * a default sort with the owning BaseGrid, and setMandatory switches the CSS class. Sorting by
 * click cycles through ascending, descending and back to natural. The cell renderer is made once
 * from type and renderer and then cached, so both should be set before it is first requested.
 */
package com.core.cbx.ui.zk.cul.grid;

import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.util.CbxFieldComparator;
import com.core.cbx.ui.zk.cul.grid.renderer.CellRenderer;
import com.core.cbx.ui.zk.cul.grid.renderer.CellRendererFactory;

import java.util.Comparator;
import java.util.List;

import org.zkoss.zk.ui.event.SortEvent;
import org.zkoss.zul.Column;
import org.zkoss.zul.Grid;

public class BaseColumn extends Column {

	private static final long serialVersionUID = 5387851436971325023L;
	/**
	 * Read by setMandatory when it chooses the CSS class.
	 */
	private boolean readonly;
	private String renderer;
	private String type;
	private String data;
	private String dataFrom;
	private String cascade;
	private String cascadeExpr;
	private String filterBy;
	private String mapping;
	private String uiAction;
	private String actionParams;
	private boolean mandatory;
	private String defaultValue;
	private String sorting;
	private String cellWidth;
	private boolean sortable;
	private boolean showInDetail;
	private String format;
	private String formaterClass;
	private String comboKey;
	private String labelRenderer;
	private Integer maxlength;
	private String roundingMode;
	private Integer scale;
	@SuppressWarnings("rawtypes")
	private List store;
	private boolean alwaysEditable;
	private boolean allowDateFilter;

	/**
	 * Null until getCellRenderer first fills it.
	 */
	private CellRenderer cellRenderer;

	public BaseColumn() {
	}

	/**
	 * When the column is already descending, the click resets it to natural instead of calling the
	 * base sort, so repeated clicks go ascending, descending, natural; any other state is handled
	 * by the base onSort.
	 */
	@Override
	public void onSort(SortEvent event) {
		String sortDirection = getSortDirection();
		// after descending, go back to natural order instead of ascending
		if (sortDirection.equals("descending")) {
			setSortDirection("natural");
		} else {
			super.onSort(event);
		}
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public void setRenderer(String renderer) {
		this.renderer = renderer;
	}

	public String getRenderer() {
		return renderer;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}

	public String getDataFrom() {
		return dataFrom;
	}

	public void setCascade(String cascade) {
		this.cascade = cascade;
	}

	public String getCascade() {
		return cascade;
	}

	public String getCascadeExpr() {
		return cascadeExpr;
	}

	public void setCascadeExpr(String cascadeExpr) {
		this.cascadeExpr = cascadeExpr;
	}

	public void setFilterBy(String filterBy) {
		this.filterBy = filterBy;
	}

	public String getFilterBy() {
		return filterBy;
	}

	public void setMapping(String mapping) {
		this.mapping = mapping;
	}

	public String getMapping() {
		return mapping;
	}

	public void setActionParams(String actionParams) {
		this.actionParams = actionParams;
	}

	public String getActionParams() {
		return actionParams;
	}

	public void setUiAction(String action) {
		this.uiAction = action;
	}

	public String getUiAction() {
		return uiAction;
	}

	/**
	 * Acts only when the value changes. If mandatory is true and readonly is false, the class
	 * becomes "mandatory"; otherwise it is set to an empty string, which also replaces any other
	 * class set on the column. Readonly is read only at this moment, so set it first, because a
	 * later setReadonly does not update the class. For example, going from false to true with
	 * readonly false gives "mandatory", and a second call with true does nothing.
	 */
	public void setMandatory(boolean mandatory) {
		if (this.mandatory != mandatory) {
			this.mandatory = mandatory;
			if (mandatory && !readonly) {
				this.setClass("mandatory");
			} else {
				this.setClass("");
			}
		}
	}

	public boolean getMandatory() {
		return mandatory;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sorting must not be null. For "asc" or "desc", in any case, it registers this column as a
	 * default sort with its grid, which is expected to be a BaseGrid. If the column is not yet
	 * attached to a grid, only the value is stored and no default sort is registered.
	 */
	public void setSorting(String sorting) {
		this.sorting = sorting;
		if (sorting.equalsIgnoreCase("asc") || sorting.equalsIgnoreCase("desc")) {
			Grid grid = getGrid();
			if (grid == null) {
				return;
			}
			((BaseGrid) grid).addDefaultSort(this);
		}
	}

	public String getSorting() {
		return sorting;
	}

	public void setCellWidth(String cellWidth) {
		this.cellWidth = cellWidth;
	}

	public String getCellWidth() {
		return cellWidth;
	}

	@SuppressWarnings("rawtypes")
	public void setStore(List store) {
		this.store = store;
	}

	@SuppressWarnings("rawtypes")
	public List getStore() {
		return store;
	}

	/**
	 * When true, sets the sort to auto on this column's id, so id "price" gives "auto(price)", and
	 * then installs ascending and descending CbxFieldComparator instances built on this column.
	 * The id must therefore be set first. Any of the three exceptions from building a comparator
	 * is wrapped in a UIException with code "000011". Passing false only stores the flag and
	 * leaves any comparators already installed in place.
	 */
	public void setSortable(boolean sortable) {
		this.sortable = sortable;
		if (sortable) {
			try {
				setSort("auto(" + getId() + ")");
				@SuppressWarnings("rawtypes")
				Comparator cmprAscending = new CbxFieldComparator(true, this);
				setSortAscending(cmprAscending);
				@SuppressWarnings("rawtypes")
				Comparator cmprDescending = new CbxFieldComparator(false, this);
				setSortDescending(cmprDescending);
			} catch (ClassNotFoundException e) {
				throw new UIException("000011", e);
			} catch (InstantiationException e) {
				throw new UIException("000011", e);
			} catch (IllegalAccessException e) {
				throw new UIException("000011", e);
			}
		}

	}

	public boolean isSortable() {
		return sortable;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isShowInDetail() {
		return showInDetail;
	}

	public void setShowInDetail(boolean showInDetail) {
		this.showInDetail = showInDetail;
	}

	public String getFormaterClass() {
		return formaterClass;
	}

	public void setFormaterClass(String formaterClass) {
		this.formaterClass = formaterClass;
	}

	/**
	 * Narrows the return type to BaseColumn and leaves the copying to Column.clone.
	 */
	@Override
	public BaseColumn clone() {
		BaseColumn clone = (BaseColumn) super.clone();
		return clone;
	}

	public String getComboKey() {
		return comboKey;
	}

	public void setComboKey(String comboKey) {
		this.comboKey = comboKey;
	}

	public String getLabelRenderer() {
		return labelRenderer;
	}

	public void setLabelRenderer(String labelRenderer) {
		this.labelRenderer = labelRenderer;
	}

	public void setMaxlength(Integer maxlength) {
		this.maxlength = maxlength;
	}

	public Integer getMaxlength() {
		return maxlength;
	}

	public String getRoundingMode() {
		return roundingMode;
	}

	public void setRoundingMode(String roundingMode) {
		this.roundingMode = roundingMode;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public boolean isAlwaysEditable() {
		return this.alwaysEditable;
	}

	public void setAlwaysEditable(boolean alwaysEditable) {
		this.alwaysEditable = alwaysEditable;
	}

	public boolean getAllowDateFilter() {
		return this.allowDateFilter;
	}

	public void setAllowDateFilter(boolean allowDateFilter) {
		this.allowDateFilter = allowDateFilter;
	}

	/**
	 * Built on the first call from type and renderer through the CellRendererFactory instance and
	 * then cached, so later changes to type or renderer do not rebuild it. If the factory returns
	 * null, the factory is asked again on the next call.
	 */
	public CellRenderer getCellRenderer() {
		if (cellRenderer == null) {
			cellRenderer = CellRendererFactory.getInstance().getCellRenderer(type, renderer);
		}
		return cellRenderer;
	}

}
