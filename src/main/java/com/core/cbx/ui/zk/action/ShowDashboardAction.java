/*
 * Builds the home dashboard and places it in the main window's main panel. The left column holds
 * an inbox grid and a task grid that switches between the late and to-do task views. A Dashboard
 * component built from query counts sits next to it. Every grid comes from createGrid, which runs
 * the view's list query at once through the action dispatcher, so data loads while the page is
 * built. Afterwards, global search is disabled, the west collapse is toggled off, navigation moves
 * to the home module, and a bookmark is set.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.GetDashboardQueryCount;
import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.BookmarkHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.Dashboard;
import com.core.cbx.ui.zk.cul.grid.SearchViewGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;

public class ShowDashboardAction extends AbstractUIAction {

	public static final String CSS_DASHBOARD = "cbx-dashboard";
	public static final String CSS_DASHBOARD_LEFT = "cbx-dashboard-left";
	public static final String CSS_DASHBOARD_RIGHT = "cbx-dashboard-right";
	public static final String CSS_DASHBOARD_BOX = "cbx-dashboard-box";
	public static final String CSS_DASHBOARD_VIEW = "cbx-dashboard-view";
	public static final String CSS_DASHBOARD_VIEW_BLOCK = "dashboard-view-block";

	public static final String LABEL_TASK = "lbl.dashboard.task";
	public static final String LABEL_LATE = "lbl.dashboard.late";
	public static final String LABEL_TODO = "lbl.dashboard.toDo";
	public static final String LABEL_IN_BOX = "lbl.dashboard.inBox";

	public static final String VIEW_CPM_LATE_TASK = "dashboardLateTaskView";
	public static final String VIEW_CPM_TODO_TASK = "dashboardTodoTaskView";
	public static final String VIEW_IN_BOX = "inboxView";

	public static final String FLAG_SHOW_LATE = "cpmSearch_ShowLateTask";
	public static final String FLAG_SHOW_TODO = "cpmSearch_ShowToDoTask";
	public static final String FLAG_FROM_DASHBOARD = "dashBoard_Indox";

	@Override
	protected void process(Map<String, Object> actionContext) throws ActionException {
		Div d = new Div();
		d.setHeight("100%");
		d.setWidth("100%");

		Hlayout hl = new Hlayout();
		hl.setSclass(CSS_DASHBOARD);
		hl.setVflex("1");
		hl.setParent(d);

		// left
		Div left = new Div();
		left.setSclass(CSS_DASHBOARD_LEFT);
		left.setHflex("6.5");
		left.setParent(hl);
		// Children are appended in call order, so the inbox appears above the task box.
		renderInBox(left);
		renderTaskBox(left);
		// dashboard view links
		renderViewLink(hl);
		MainWin.getCurrent().disableGlobalSearch();
		MainWin.getCurrent().setMainPanel(d);
		MainWin.getCurrent().toggleWestCollapse(false);
		MainWin.getCurrent().gotoNaviModule("home");
		BookmarkHandler.getInstance().setBookmark(ShowDashboardAction.class.getSimpleName(), actionContext);
	}

	/**
	 * Late tasks are shown first, so the Late link starts disabled and To Do starts enabled.
	 * Clicking either link disables that link, enables the other one and swaps in a new grid.
	 */
	private void renderTaskBox(Div vl) {
		final Div box = new Div();
		box.setSclass(CSS_DASHBOARD_BOX);
		vl.appendChild(box);
		Div header = new Div();
		header.setSclass("cbx-form-header");
		header.setParent(box);

		Label l = new Label(CbxUiUtils.getLabel(LABEL_TASK));
		l.setZclass("cbx-form-header-title");
		l.setParent(header);

		final A late = new A(CbxUiUtils.getLabel(LABEL_LATE));
		late.setParent(header);
		late.setDisabled(true);

		Label separator = new Label("|");
		separator.setZclass("lsep");
		separator.setParent(header);

		final A toDo = new A(CbxUiUtils.getLabel(LABEL_TODO));
		toDo.setParent(header);

		ViewDefinition vd = CbxUiUtils.getViewDefinitionByName(VIEW_CPM_LATE_TASK);
		// Built now, but appended to the box only after both listeners are registered, so it sits
		// below the header.
		SearchViewGrid viewGrid = createGrid(vd);

		late.addEventListener("onClick", new EventListener<MouseEvent>() {

			@Override
			public void onEvent(MouseEvent event) throws Exception {
				late.setDisabled(true);
				toDo.setDisabled(false);

				// Each click reloads the view definition and runs the list query again; no earlier
				// grid is reused.
				ViewDefinition vd = CbxUiUtils.getViewDefinitionByName(VIEW_CPM_LATE_TASK);
				SearchViewGrid grid = createGrid(vd);

				// Finds the current grid by the id "searchViewGrid" in the ID space the box
				// belongs to. If nothing has that id, the new grid is appended and the old one
				// stays.
				Component oldGrid = box.getFellowIfAny("searchViewGrid");
				if (oldGrid != null) {
					oldGrid.detach();
				}
				box.appendChild(grid);
			}
		});

		toDo.addEventListener("onClick", new EventListener<MouseEvent>() {

			@Override
			public void onEvent(MouseEvent event) throws Exception {
				toDo.setDisabled(true);
				late.setDisabled(false);

				ViewDefinition vd = CbxUiUtils.getViewDefinitionByName(VIEW_CPM_TODO_TASK);
				SearchViewGrid grid = createGrid(vd);

				Component oldGrid = box.getFellowIfAny("searchViewGrid");
				if (oldGrid != null) {
					oldGrid.detach();
				}
				box.appendChild(grid);
			}
		});

		box.appendChild(viewGrid);

	}

	/**
	 * Unlike the task grids, the inbox grid gets the fixed id "DASHBOARD_INBOX" and carries the
	 * FLAG_FROM_DASHBOARD attribute set to TRUE.
	 */
	private void renderInBox(Div vl) {
		Div box = new Div();
		box.setSclass(CSS_DASHBOARD_BOX);
		vl.appendChild(box);
		Div header = new Div();
		header.setSclass("cbx-form-header");
		header.setParent(box);
		Label l = new Label(CbxUiUtils.getLabel(LABEL_IN_BOX));
		l.setZclass("cbx-form-header-title");
		l.setParent(header);
		ViewDefinition vd = CbxUiUtils.getViewDefinitionByName(VIEW_IN_BOX);
		SearchViewGrid viewGrid = createGrid(vd);
		viewGrid.setId("DASHBOARD_INBOX");
		viewGrid.setAttribute(FLAG_FROM_DASHBOARD, Boolean.TRUE);
		box.appendChild(viewGrid);
	}

	@SuppressWarnings("unchecked")
	private void renderViewLink(Hlayout hl) {
		GetDashboardQueryCount loadAction = new GetDashboardQueryCount();
		try {
			ActionDispatcher.execute(loadAction);
		} catch (ActionException e) {
			// handle returns an exception that is thrown here, so a failed count query stops the
			// whole dashboard from being built.
			throw UIExceptionHandler.getInstance().handle(e);
		}
		// The dispatcher leaves the navigation module list under the result key "result", and that
		// list feeds the Dashboard.
		List<DynamicEntity> naviModules = (List<DynamicEntity>) loadAction.getResultValue("result");
		Dashboard board = new Dashboard(naviModules);
		board.setParent(hl);

	}

	/**
	 * Sets up the grid with no selection and no row numbers, 200px high with a 150px minimum. It
	 * fills the model with listViewData results, so every call runs a fresh query.
	 */
	private SearchViewGrid createGrid(ViewDefinition view) {
		SearchViewGrid searchGrid = new SearchViewGrid();
		searchGrid.initSearchView(view, "");
		searchGrid.setVflex(true);
		searchGrid.setSelectionModel("NONE");
		searchGrid.setShowRowNum(false);
		searchGrid.setMinHeight("150px");
		searchGrid.setHeight("200px");
		searchGrid.setModel(new ListModelList<DynamicEntity>(listViewData(view)));
		return searchGrid;
	}

	@SuppressWarnings("unchecked")
	private List<DynamicEntity> listViewData(ViewDefinition view) {

		ListDataView actionContext = new ListDataView(view);

		try
		{
			ActionDispatcher.execute(actionContext);
			List<DynamicEntity> result = (List<DynamicEntity>) actionContext.getResultValue("result");
		    return result;
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
	    }

	}
}
