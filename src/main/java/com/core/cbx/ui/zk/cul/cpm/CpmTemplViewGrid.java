/*
 * Lists the CPM templates available to one document and applied level in a single-selection view
 * grid, and replaces its simple search with an action call. The constructor fixes the view name,
 * turns off advanced and date filtering, and then calls onCreate itself.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ListAvailableCpmTemplates;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.zk.DefaultBusyMessageHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;

import java.util.List;

import org.zkoss.zul.ListModelList;

public class CpmTemplViewGrid extends ViewGrid {

	protected static final CNTLogger logger = LogFactory.getLogger(CpmTemplViewGrid.class);

	private static final long serialVersionUID = 806829546065976914L;
	/**
	 * CPM选择模板View的View Name
	 */
	private static final String VIEW_NAME_SELECT_CPM_TEMPL_VIEW = "selCpmTemplView";

	private final DynamicEntity doc;

	private final String appliedLevel;

	/**
	 * Constructor for CpmTemplViewGrid.
	 *
	 * @param doc CpmDoc
	 */
	public CpmTemplViewGrid(final DynamicEntity doc, final String appliedLevel) {
		super();
		this.doc = doc;
		this.appliedLevel = appliedLevel;

		setViewName(VIEW_NAME_SELECT_CPM_TEMPL_VIEW);
		setSelectionMode("SINGLE");
		setAllowAdvance(false);
		setAllowDateFilter(false);

		onCreate(null);
	}

	/**
	 * 重写Grid的模糊查询
	 */
	@Override
	public void doSimpleSearch(final String searchFor) {
		// The lookup runs inside the main window's busy handler, and the search text is passed
		// unchanged to the action.
		MainWin.getCurrent().showBusy(new DefaultBusyMessageHandler() {

			@Override
			public void inBusy() {
				// A failed lookup is only logged. The grid model is then replaced with the result
				// the context holds, or emptied when it holds none.
				final ListAvailableCpmTemplates listContext = new ListAvailableCpmTemplates(doc, appliedLevel,
						searchFor);
				List<DynamicEntity> cpmTemplates = null;

				try {
					ActionDispatcher.execute(listContext);
				} catch (ActionException e) {
					logger.error("CpmTemplViewGrid Error",
							"Error happened when list available CPM templates in CpmTemplViewGrid class.");
				}

				cpmTemplates = (List<DynamicEntity>) listContext.getResultValue("result");

				if (cpmTemplates == null || cpmTemplates.isEmpty()) {
					logger.warn("CpmTemplViewGrid Warning", "No available CPM templates.");
				}

				// The same model instance becomes both the grid's full data and the search grid's
				// displayed model.
				final ListModelList model = cpmTemplates == null ? new ListModelList() : new ListModelList(cpmTemplates);
				setAllDataModel(model);
				getSearchGrid().setModel(model);
			}
		});
	}
}
