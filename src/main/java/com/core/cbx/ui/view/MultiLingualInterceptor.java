/*
 * Replaces the title, column labels and action labels of a loaded view definition with the text
 * LabelManager returns for the current locale. afterLoad translates the title itself, then passes
 * the column and action lists to two helpers that rewrite each entry in place.
 */
package com.core.cbx.ui.view;

import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.view.entity.ViewAction;
import com.core.cbx.view.entity.ViewColumn;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 多语言拦截器,将加载的视图定义中的label转换为多语言指定的内容
 *
 */
public class MultiLingualInterceptor implements LoadViewInterceptor {

	@Override
	public void afterLoad(ViewDefinition searchViewEntity) {
		LabelManager manager = LabelManager.getInstance();
		// A null definition is skipped, but the column and action lists are iterated without a
		// null check.
		if(searchViewEntity!=null){
			searchViewEntity.setTitle(manager.getLabel(searchViewEntity.getTitle(), CbxUiUtils.getCurrentLocale()));
			setColumLabel(searchViewEntity.getColumns(), manager);
			setActionLabel(searchViewEntity.getActions(), manager);
		}
	}

	private void setColumLabel(List<ViewColumn> columns, LabelManager manager) {
		for (ViewColumn column : columns) {
			column.setLabel(manager.getLabel(column.getLabel(), CbxUiUtils.getCurrentLocale()));
			// The block display label is translated only when the column has a non-blank block
			// display type, and through CbxUiUtils.getLabel rather than the passed manager.
			if (StringUtils.isNotBlank(column.getBlockDisplayType())) {
				column.setBlockDisplayLabel(CbxUiUtils.getLabel(column.getBlockDisplayLabel()));
			}
		}
	}

	private void setActionLabel(List<ViewAction> actions, LabelManager manager) {
		for (ViewAction action : actions) {
			action.setLabel(manager.getLabel(action.getLabel(), CbxUiUtils.getCurrentLocale()));
		}
	}
	
}
