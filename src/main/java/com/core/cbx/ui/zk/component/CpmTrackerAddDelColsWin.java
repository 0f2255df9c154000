/*
 * Column add/remove dialog for a tracker search view that keeps the cpmSum and cpmTask columns out
 * of the user's choices. On confirm it writes the visible columns' field ids into cpmSum's data
 * format and renders the view again. The grid rows from before the render are copied first and set
 * back afterwards, so the search results survive.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.OpenHistorySearchViewAction;
import com.core.cbx.view.entity.ViewColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.zkoss.zul.ListModelList;

public class CpmTrackerAddDelColsWin extends AddDelColumnsWin {

	private static final long serialVersionUID = 1872238513444059205L;

	//与AddDelColumnsWin不同：确认后重新渲染SearchView，并保留原来的查询结果model。
	@Override
	protected void confirm() {
		// Sequence and visibility are updated first so updateCpmSumCol sorts and filters the
		// current values.
		resetSeq();
		updateColVisible();
		updateCpmSumCol();
		this.model.clear();
		onClose();
		MainWin win = MainWin.getCurrent();
		
		//创建renderView前保存查询结果
		@SuppressWarnings("unchecked")
		ListModelList<DynamicEntity> model = 
			(ListModelList<DynamicEntity>)((SearchViewWin)win.getMainPanel()).getSearchGrid().<DynamicEntity>getModel();
		// If the grid has no model the view is not rendered again at all.
		if (model != null) {
			// A copy is taken because rendering builds a new grid; the copy becomes that grid's
			// model.
			ListModelList<DynamicEntity> dataModel = new ListModelList<DynamicEntity>(model);
			// History search windows are rendered through their own action with the action
			// context.
			if (win.getMainPanel() instanceof HistorySearchViewWin) {
				OpenHistorySearchViewAction.renderView(view, getActContext());
			} else {
				win.renderView(view);
			}
			//重新渲染grid后,设置model为保存的查询结果
			((SearchViewWin)win.getMainPanel()).getSearchGrid().setModel(dataModel);
		}
	}
	
	/**
	 * 按列顺序把可见列的fieldId（以逗号分隔）写入cpmSum列的dataFormat
	 */
	private void updateCpmSumCol() {
		List<ViewColumn> columns = view.getColumns();
		// Sorts the list returned by getColumns in place by columnSeq, compared as long, so the
		// ids are joined in display order.
		Collections.sort(columns, new Comparator<ViewColumn>() {
			@Override
			public int compare(ViewColumn item1, ViewColumn item2) {
				return Long.valueOf(item1.getColumnSeq().longValue()).compareTo(Long.valueOf(item2.getColumnSeq().longValue()));
			}});
		ViewColumn cpmSum = view.getColumn("cpmSum");
		StringBuilder format = new StringBuilder();
		for (ViewColumn col : columns) {
			String id = col.getFieldId();
			if (! ("cpmSum".equalsIgnoreCase(id) || "cpmTask".equalsIgnoreCase(id)) && col.isVisible()) {
				format.append(id).append(",");
			}
		}
		// Drops the trailing comma: visible columns a and b give "a,b," then "a,b"; with none
		// visible the format is an empty string.
		int l = format.length();
		if (l != 0) {
			format.delete(l-1,l);
		}
		cpmSum.setDataFormat(format.toString());
	}
	
	//排除cpmTask和cpmSum字段
	@Override
	protected List<ViewColumn> modelFilter(List<ViewColumn> cols) {
		// Builds a new list, leaving the given list unchanged.
		List<ViewColumn> result = new ArrayList<ViewColumn>();
		for (ViewColumn col : cols) {
			String id = col.getFieldId();
			if (! ("cpmSum".equalsIgnoreCase(id) || "cpmTask".equalsIgnoreCase(id))) {
				result.add(col);
			}
		}
		return result;
	}

	@Override
	protected boolean isFreeze() {
		return false;
	}
	
	
}
