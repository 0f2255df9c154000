/*
 * A clickable menu link for one navigation entry. NaviEntry.refresh fills its fields from an entry
 * record. A click packs naviId, viewName, actionName and actionParams into a context map and runs
 * the OpenNaviEntryAction UI action on the current main window. The group link is set only for
 * entries nested in a group, and it lets NaviEntry expand that group before opening the entry.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.ui.zk.action.OpenNaviEntryAction;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.A;

public class NaviEntryElement extends A {
    private static final long serialVersionUID = 1127818444881798941L;
    /**
     * Owning menu, kept so the group subclass can report its clicks back to it.
     */
    protected final NaviEntry naviEntry;
    private String naviId;
    private Boolean isDefault;
    private String actionName;
    private String actionParams;
    private String viewName;
    /**
     * Stays null for entries placed directly in the menu.
     */
    private NaviEntryGroupElement entryGroup;

    public NaviEntryElement(String label, NaviEntry naviEntry) {
        super(label);
        this.setSclass(NaviEntry.CSS_MENUITEM);
        this.naviEntry = naviEntry;
    }

    /**
     * Handles onClick events, including those that openDefaultEntry sends. Fields that were never
     * set go into the map as null values.
     */
    public void onClick(Event evt) {
        Map<String, Object> actContext = new HashMap<String, Object>();
        actContext.put("naviId", naviId);
        actContext.put("viewName", viewName);
        actContext.put("actionName", actionName);
        actContext.put("actionParams", actionParams);

        MainWin.getCurrent().doUiAction(OpenNaviEntryAction.class.getSimpleName(), null, actContext);
    }

    public void setNaviId(String naviId) {
        this.naviId = naviId;
    }

    public String getNaviId() {
        return naviId;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public String getActionParams() {
        return actionParams;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return viewName;
    }

    public void setEntryGroup(NaviEntryGroupElement entryGroup) {
        this.entryGroup = entryGroup;
    }

    public NaviEntryGroupElement getEntryGroup() {
        return entryGroup;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

}
