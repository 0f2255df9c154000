/*
 * Dashboard panel that groups navigation entries by module and shows each as an item with a count,
 * then refreshes the counts one item at a time on client requests. The constructor lays out one
 * block per module and numbers every shown entry from zero in display order across all modules.
 * The client fires onUpdateCount; service turns it into a server event, and onUpdateCount
 * refreshes the item with the next number and asks the client for another round until all are done
 * or the client cancels.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.GetDashboardQueryCountAction;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

public class Dashboard extends Div {

	public static final String CSS_DASHBOARD_VIEW = "cbx-dashboard-view";
	public static final String CSS_DASHBOARD_VIEW_BLOCK = "dashboard-view-block";
	public static final String CSS_DASHBOARD_RIGHT = "cbx-dashboard-right";

	private static final String EVENT_ON_UPDATE_COUNT = "onUpdateCount";
	private static final String ATTR_KEY_CANCEL_TASK = "cancelUpdate";
	private static final String ATTR_KEY_UPDATE_NEXT = "updateNext";

	private static final long serialVersionUID = -6845314961682011053L;

	static {
		// Registers onUpdateCount as a client event so requests with that command reach service.
		Dashboard.addClientEvent(Dashboard.class, EVENT_ON_UPDATE_COUNT, 8192);
	}

	private final List<DynamicEntity> naviModules;
	/**
	 * Keys run from 0 to size minus 1 with no gaps, which onUpdateCount relies on when it walks
	 * them with updatedCount.
	 */
	private final Map<Integer, DashboardItem> itemsMap = new HashMap<Integer, DashboardItem>();
	/**
	 * Index of the next item to refresh; it only grows, so once every item is done later events
	 * change nothing.
	 */
	private int updatedCount = 0;

	public Dashboard(List<DynamicEntity> naviModules) {
		super();
		this.naviModules = naviModules;
		this.setSclass(CSS_DASHBOARD_RIGHT);
		this.setHflex("3.5");
		int i = 0;
		for (DynamicEntity module : naviModules) {
			// skip module on dashboard is false
			if (BooleanUtils.isNotTrue(module.getBoolean("showInDashboard")))
				continue;
			Div d = new Div();
			d.setClass(CSS_DASHBOARD_VIEW);
			// module label
			Label l = new Label(CbxUiUtils.getLabel(module.getString("dashboardLabel")));
			l.setParent(d);
			// view content
			Div content = new Div();
			content.setSclass(CSS_DASHBOARD_VIEW_BLOCK);
			content.setParent(d);
			// view content items
			boolean hasEntry = false;
			Collection<DynamicEntity> naviEntries = module.getEntityCollection("entries");
			// A module with no entries is dropped before its block is attached, and the index does
			// not advance.
			if (CollectionUtils.isEmpty(naviEntries))
				continue;
			// Sorts the entry list in place by dashboardSeqNo ascending, with missing numbers
			// last; for example 5, null, 2 becomes 2, 5, null. The collection must be a List for
			// the cast to hold.
			Collections.sort((List<DynamicEntity>) naviEntries, new Comparator<DynamicEntity>() {
				@Override
				public final int compare(DynamicEntity d1, DynamicEntity d2) {
					Long dashboardSeqNo1 = d1.getLong("dashboardSeqNo");
					Long dashboardSeqNo2 = d2.getLong("dashboardSeqNo");
					if (dashboardSeqNo1 == null)
						dashboardSeqNo1 = Long.MAX_VALUE;
					if (dashboardSeqNo2 == null)
						dashboardSeqNo2 = Long.MAX_VALUE;
					if (dashboardSeqNo1 > dashboardSeqNo2)
						return 1;
					else if (dashboardSeqNo1 < dashboardSeqNo2)
						return -1;
					return 0;
				}
			});
			for (DynamicEntity entry : naviEntries) {
				// skip navi entry if not show on dashboard
				if (BooleanUtils.isNotTrue(entry.getBoolean("showInDashboard")))
					continue;
				hasEntry = true;
				DashboardItem item = new DashboardItem(entry);
				item.setParent(content);
				itemsMap.put(i++, item);
			}
			// A module whose entries are all hidden stays off the page.
			if (hasEntry)
				d.setParent(this);
		}
	}

	@Override
	public void service(AuRequest request, boolean everError) {
		final String cmd = request.getCommand();
		if (cmd.equals(EVENT_ON_UPDATE_COUNT)) {
			Boolean cancelUpdate = (Boolean) request.getData().get(ATTR_KEY_CANCEL_TASK);
			Events.postEvent(new Event(cmd, request.getComponent(), cancelUpdate));
		} else {
			super.service(request, everError);
		}
	}

	public void onUpdateCount(final Event evt) {
		// A missing flag counts as not cancelled.
		Boolean cancelUpdate = BooleanUtils.toBooleanDefaultIfNull((Boolean) evt.getData(), false);
		if (!cancelUpdate && updatedCount < itemsMap.size()) {
			String naviEntryId = itemsMap.get(updatedCount).getNaviEntry().getString("naviEntryId");
			DashboardItem item = itemsMap.get(updatedCount);
			// Together with the updateNext smart update, which makes the client send the next
			// onUpdateCount, this walks the items in order: with three items, three rounds refresh
			// keys 0, 1 and 2, and a fourth finds updatedCount equal to the size and stops.
			++updatedCount;
			// do next update
			smartUpdate(ATTR_KEY_UPDATE_NEXT, true);
			// do refresh count
			Map<String, Object> actContext = new HashMap<String, Object>();
			actContext.put("navi_entry_id", naviEntryId);
			DynamicEntity naviEntry = (DynamicEntity) ActionExecutor.execute(GetDashboardQueryCountAction.class.getSimpleName(),
					"", actContext);
			// A null result from the count query leaves the item's label as it was.
			if (naviEntry != null) {
				item.refreshCountLabel(naviEntry);
			}
		}
	}

}
