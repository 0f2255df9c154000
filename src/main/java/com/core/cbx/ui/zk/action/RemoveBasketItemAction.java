/*
 * Reads the selected records of the popup's grid and removes their ids from the basket through
 * ActionDispatcher. It then drops the same records from the grid's model and refreshes the header
 * count.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.RemoveBasketItem;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.zkoss.zul.ListModelList;

/**
 * Takes the items chosen in the basket popup's grid ("items") out of the user's basket, then
 * updates the grid and the basket count of the header.
 */
public class RemoveBasketItemAction extends PopupUIAction {

	@Override
	protected void process(Map<String, Object> actionContext) throws ActionException {
		GenericComposer composer = (GenericComposer) actionContext.get(ACT_CTX_COMPOSER);
		BaseGrid grid = (BaseGrid) composer.getView().getFellow("items");
		// The copy is taken before clearSelection, so the records later removed from the model
		// stay fixed whatever the grid does with its selection.
		List<DynamicEntity> items = new ArrayList<DynamicEntity>(grid.getSelectedRecords());
		// When nothing is chosen, the user gets a message and no removal is dispatched.
		if (items.isEmpty()) {
			MessageUtil.info(CbxUiUtils.getLabel("lbl.message.common.batch.noSelectDoc"));
			return;
		}
		List<String> ids = new ArrayList<String>();
		for (DynamicEntity item : items) {
			ids.add(item.getId());
		}
		// The store removal runs first; if it throws, the grid keeps its rows and selection.
		ActionDispatcher.execute(new RemoveBasketItem(ids));
		grid.clearSelection();
		((ListModelList) grid.getModel()).removeAll(items);
		// If the count refresh fails, it is wrapped as a DATA ActionException. By then the items
		// are already gone from the store and the grid.
		try {
			CbxUiUtils.refreshBasketCount();
		} catch (Exception e) {
			throw new ActionException(ActionException.DATA, "The basket count cannot be read", e);
		}
	}
}
