/*
 * Lists the Codelist entities whose bookName is CPM_STATUS and sorts them by seqNo. Each one then
 * becomes a two-entry map for the combobox to bind to.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.ActionRestriction;
import com.core.cbx.action.actionContext.ListEntities;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GetCpmStatusStoreAction to get the options of the CPM task status combobox: the code list
 * CPM_STATUS in order, each as a map of its code (cpmStatusComboKey) and its name (refNo).
 */
public class GetCpmStatusStoreAction extends AbstractUIAction {

	private static final String BOOK_NAME = "CPM_STATUS";

	@Override
	@SuppressWarnings("unchecked")
	protected void process(final Map<String, Object> actionContext) throws ActionException {
		ListEntities listEntities = new ListEntities("Codelist", 1);
		listEntities.setRestriction(ActionRestriction.and(ActionRestriction.eq("bookName", BOOK_NAME)));
		ActionDispatcher.execute(listEntities);
		List<DynamicEntity> statuses = (List<DynamicEntity>) listEntities.getResultValue("resultSet");
		// The sort works on the returned list in place. It orders by ascending seqNo, so statuses
		// with seqNo 3, 1, 2 come out as 1, 2, 3.
		Collections.sort(statuses, new Comparator<DynamicEntity>() {
			@Override
			public int compare(DynamicEntity a, DynamicEntity b) {
				return a.getLong("seqNo").compareTo(b.getLong("seqNo"));
			}
		});

		// A fresh list is built, so an empty code list gives an empty store rather than null. The
		// store keeps the sorted order.
		List<Map<String, Object>> store = new ArrayList<Map<String, Object>>();
		for (DynamicEntity status : statuses) {
			Map<String, Object> option = new HashMap<String, Object>();
			option.put("cpmStatusComboKey", status.getString("code"));
			option.put("refNo", status.getString("name"));
			store.add(option);
		}
		setResult(store);
	}
}
