/*
 * Dashboard entry showing a navigation entry's count beside a link that opens that entry. Clicking
 * the link passes the entry's id, view name, action and action parameters to the main window's
 * open-entry action, and refreshCountLabel swaps in a newer entry and redraws the count.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.OpenNaviEntryAction;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

public class DashboardItem extends Div {

	private static final long serialVersionUID = 5985194040667096674L;

	private static final String CSS_COUNT = "dashboard-view-item-count";
	private static final String CSS_ITEM = "dashboard-view-item";

	private final A link;
	private final Label countLabel;
	private DynamicEntity naviEntry;

	public DashboardItem(final DynamicEntity naviEntry) {
		super();
		this.naviEntry = naviEntry;
		this.setSclass(CSS_ITEM);
		// count label
		Long count = this.naviEntry.getLong("count");
		// A missing count shows as an empty label rather than zero.
		countLabel = new Label(count == null ? "" : count.toString());
		countLabel.setSclass(CSS_COUNT);
		countLabel.setParent(this);
		// item link
		link = new A(CbxUiUtils.getLabel(this.naviEntry.getString("dashboardLabel")));
		link.setParent(this);
		// The listener reads the final constructor parameter, which shadows the field, so it keeps
		// opening the entry given at construction even after refreshCountLabel replaces the field.
		link.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
			@Override
			public void onEvent(MouseEvent event) throws Exception {
				Map<String, Object> actContext = new HashMap<String, Object>();

				String naviId = naviEntry.getId();
				String viewName = (String) naviEntry.get("viewName");
				String actionName = (String) naviEntry.get("action");
				String actionParams = (String) naviEntry.get("actionParams");

				actContext.put("naviId", naviId);
				actContext.put("viewName", viewName);
				actContext.put("actionName", actionName);
				actContext.put("actionParams", actionParams);

				MainWin.getCurrent().doUiAction(OpenNaviEntryAction.class.getSimpleName(), null, actContext);
			}
		});
	}

	public void refreshCountLabel(DynamicEntity naviEntry) {
		// The entry must not be null; it replaces the stored one that getNaviEntry returns, and
		// its count, or an empty text when it has none, becomes the label.
		this.naviEntry = naviEntry;
		Long count = this.naviEntry.getLong("count");
		countLabel.setValue(count == null ? "" : count.toString());
	}

	public DynamicEntity getNaviEntry() {
		return this.naviEntry;
	}

}
