/*
 * Renders the CPM task table as a client widget whose children are CpmItemWidget rows, one for
 * each entity in items. Each row's selection changes are forwarded to the owning
 * CpmTaskListWindow. Callers set items first, then call rerender with the description template, a
 * map of tasks keyed by item id, and the applied level. As an IdSpace, the widget scopes the ids
 * of the row components to itself.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.impl.XulElement;

/**
 * Dummy Widget xul with props retrieved from the custom CPM components , then
 * auto managed by the custom zul
 * 
 */
public class CpmTableWidget extends XulElement implements IdSpace {
    public static final String LABEL_KEY_CPM_TASKS = "lbl.cpm.tasks";
    private static final String RENDER_TITLE = "title";
    private static final long serialVersionUID = 9155028604539905862L;
    /**
     * This must be set through setItems before rerender, which iterates it directly.
     */
    private List<DynamicEntity> items;
    private final CpmTaskListWindow cpmTaskListWin;

    public CpmTableWidget(CpmTaskListWindow cpmTaskListWin) {
        super();
        this.cpmTaskListWin = cpmTaskListWin;

    }

    /**
     * Replaces all children. An item with no entry in cpmTasksMaps gets a null task list passed to
     * its CpmItemWidget.
     */
    public void rerender(String descriptionFtl, Map<String, List<DynamicEntity>> cpmTasksMaps, final String appliedLevel) {
        Components.removeAllChildren(this);
        for (DynamicEntity item : items) {
            CpmItemWidget cpmItemWidget = new CpmItemWidget(cpmTaskListWin, descriptionFtl, item, cpmTasksMaps.get(item
                    .getId()), appliedLevel);
            appendChild(cpmItemWidget);
            cpmItemWidget.addEventListener(Events.ON_SELECT, new EventListener<Event>() {

                @Override
                public void onEvent(Event event) throws Exception {
                    Object selected = event.getData();
                    // isTrue holds only for Boolean.TRUE, so false or null event data removes the
                    // item from the selection.
                    if (BooleanUtils.isTrue((Boolean) selected)) {
                        cpmTaskListWin.addSelection(item);
                    } else {
                        cpmTaskListWin.removeSelection(item);
                    }
                }
            });
        }
        // invalidate makes the client redraw the whole widget with the new children.
        invalidate();
    }

    /**
     * @return the items
     */
    public List<DynamicEntity> getItems() {
        return items;
    }

    /**
     * @param items
     *            the items to set
     */
    public void setItems(List<DynamicEntity> items) {
        this.items = items;
    }

    @Override
    protected void renderProperties(final ContentRenderer renderer) throws IOException {
        super.renderProperties(renderer);
        // The title sent to the client is localized text, resolved again on every render.
        render(renderer, RENDER_TITLE, CbxUiUtils.getLabel(LABEL_KEY_CPM_TASKS));
    }
}
