/*
 * Builds and maintains the left-side navigation menu for one module. A title label and a menu
 * container are attached to the given parent, and a list model of entry records drives the
 * container's contents. reload fetches the records through the action dispatcher and replaces the
 * model, and the model's change listener rebuilds the menu through refresh. refresh turns group
 * records into collapsible group elements and other records into plain entries, nesting each entry
 * under the group its entryGroup field names. The instance also remembers the default entry for
 * openDefaultEntry and tracks which group is open, so opening another group collapses the previous
 * one.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadNaviEntries;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.event.ListDataEvent;
import org.zkoss.zul.event.ListDataListener;

public class NaviEntry implements Serializable {

    public static final String TYPE_ENTRY_GROUP = "EntryGroup";

    public static final String CSS_MENUITEM = "menuitem";

    public static final String CSS_SUBMENUITEMS = "submenuitems";

    public static final String CSS_SELECTED = "selected";

    private static final long serialVersionUID = 1900179787346143832L;

    /**
     * Container for the rebuilt entries; refresh empties it every time, so anything else placed in
     * it is lost.
     */
    private final HtmlBasedComponent title;

    private final HtmlBasedComponent menuitems;

    /**
     * Source of truth for the menu; every change event on it triggers a full refresh.
     */
    private final ListModelList<DynamicEntity> model;

    /**
     * Set by refresh; null when no record has isDefault equal to TRUE.
     */
    private NaviEntryElement defaultEntry;

    /**
     * The group last passed to switchNaviEntryGroup; null until a group is first clicked.
     */
    private NaviEntryGroupElement currentEntryGroup;

    public NaviEntry(Component parent) {
        title = new Label("Shortcuts");
        title.setSclass("title");
        title.setParent(parent);

        menuitems = new Div();
        menuitems.setSclass("menuitems modules");
        menuitems.setParent(parent);

        model = new ListModelList<DynamicEntity>();
        // Because every event rebuilds the menu, reload can redraw it twice: once after clear and
        // again after addAll.
        model.addListDataListener(new ListDataListener() {

            @Override
            public void onChange(ListDataEvent event) {
                refresh();

            }
        });

    }

    /**
     * moduleId goes to the LoadNaviEntries action; a failure is converted by the UI exception
     * handler and rethrown before the model is touched.
     */
    public void reload(String moduleId) {
        LoadNaviEntries loadNaviEntries = new LoadNaviEntries(moduleId);
        try {
            ActionDispatcher.execute(loadNaviEntries);
        } catch (ActionException e) {
            throw UIExceptionHandler.getInstance().handle(e);
        }

        List<DynamicEntity> naviEntries = (List) loadNaviEntries.getResultValue("result");

        model.clear();

        model.addAll(naviEntries);

    }

    public void refresh() {
        List items = menuitems.getChildren();
        if (items != null && items.size() > 0) {
            Components.removeAllChildren(menuitems);
        }

        // Groups are keyed by their naviEntryId, and grouped entries are collected under the
        // entryGroup id they name, so children can be attached once all groups exist, whatever the
        // record order.
        Map<String, NaviEntryGroupElement> entryGroups = new HashMap<String, NaviEntryGroupElement>();
        Map<String, List<NaviEntryElement>> groupItems = new HashMap<String, List<NaviEntryElement>>();
        defaultEntry = null;

        for (int i = 0; i < model.size(); i++) {
            DynamicEntity ne = model.get(i);
            String type = (String) ne.getString("type");
            String entryGroup = ne.getString("entryGroup");
            NaviEntryElement element = null;
            if (StringUtils.equalsIgnoreCase(type, TYPE_ENTRY_GROUP)) {
                element = new NaviEntryGroupElement(CbxUiUtils.getLabel((String) ne.getString("label")), this);

                element.setNaviId(ne.getString("naviEntryId"));
                element.setActionName(ne.getString("action"));
                element.setActionParams(ne.getString("actionParams"));
                element.setViewName(ne.getString("viewName"));
                element.setIsDefault(ne.getBoolean("isDefault"));

                entryGroups.put(ne.getString("naviEntryId"), (NaviEntryGroupElement) element);
                // The group's child div is added as a sibling right after the group link, not
                // inside it, so expanding it shows the children directly below the group.
                element.setParent(menuitems);
                ((NaviEntryGroupElement) element).getChildDiv().setParent(menuitems);
            } else {
                element = new NaviEntryElement(CbxUiUtils.getLabel((String) ne.getString("label")), this);

                element.setNaviId(ne.getString("naviEntryId"));
                element.setActionName(ne.getString("action"));
                element.setActionParams(ne.getString("actionParams"));
                element.setViewName(ne.getString("viewName"));
                element.setIsDefault(ne.getBoolean("isDefault"));

                // A grouped entry waits in groupItems; one whose entryGroup matches no group
                // record is never attached to the menu.
                if (StringUtils.isNotBlank(entryGroup)) {
                    List<NaviEntryElement> l = groupItems.get(entryGroup);
                    if (l == null) {
                        l = new ArrayList<NaviEntryElement>();
                        groupItems.put(entryGroup, l);
                    }
                    l.add(element);
                } else {
                    element.setParent(menuitems);
                }
            }
            // The last entry flagged TRUE wins. defaultEntry is reset before the loop, so when no
            // entry is flagged it stays null.
            if (Boolean.TRUE.equals(ne.get("isDefault"))) {
                defaultEntry = element;
            }
        }

        // Second pass: each collected entry moves into its group's child div in model order and is
        // linked back to the group, which lets openDefaultEntry find that group.
        for (Map.Entry<String, NaviEntryGroupElement> groupEntry : entryGroups.entrySet()) {
            List<NaviEntryElement> entryGroupItems = groupItems.get(groupEntry.getKey());
            if (CollectionUtils.isNotEmpty(entryGroupItems)) {
                NaviEntryGroupElement group = groupEntry.getValue();
                for (NaviEntryElement item : entryGroupItems) {
                    group.getChildDiv().appendChild(item);
                    item.setEntryGroup(group);
                }
            }
        }

    }

    /**
     * Replays clicks to open the default. For a default group, the group is clicked and then its
     * first child. For a grouped entry, its group is clicked first to expand it, then the entry is
     * clicked. An ungrouped entry is clicked alone. Nothing happens until refresh has found a
     * default.
     */
    public void openDefaultEntry() {
        if (defaultEntry != null) {
            NaviEntryElement element = null;
            NaviEntryGroupElement group = null;
            if (defaultEntry instanceof NaviEntryGroupElement) {
                group = (NaviEntryGroupElement) defaultEntry;

                Div childDiv = ((NaviEntryGroupElement) defaultEntry).getChildDiv();
                // Null when the group has no children; then only the group click is sent.
                element = (NaviEntryElement) childDiv.getFirstChild();
            } else {
                element = defaultEntry;
                group = defaultEntry.getEntryGroup();
            }

            if (group != null) {
                Events.sendEvent(Events.ON_CLICK, group, null);
            }
            if (element != null) {
                Events.sendEvent(Events.ON_CLICK, element, null);
            }
        }
    }

    /**
     * Each group calls this on every click. It collapses the previously open group if that group
     * is still expanded and records the new one. It returns false and changes nothing when the
     * same group is clicked again, because that group has already toggled itself.
     */
    public boolean switchNaviEntryGroup(NaviEntryGroupElement group) {
        if (this.currentEntryGroup != group) {
            if (currentEntryGroup != null && !currentEntryGroup.isCollapse()) {
                currentEntryGroup.switchCollapse();
            }
            currentEntryGroup = group;

            return true;
        }
        return false;
    }

    /**
     * Scans the model in order and returns the naviEntryId of the first record whose viewName
     * equals the argument, or null. A null argument matches records that have no viewName.
     */
    public String getNaviEntryIdByViewName(String viewName) {
        String naviEntryId = null;

        for (int i = 0; i < model.size(); i++) {
            DynamicEntity ne = model.get(i);
            if (StringUtils.equals((String) ne.getString("viewName"), viewName)) {
                naviEntryId = ne.getString("naviEntryId");
                break;
            }
        }

        return naviEntryId;
    }

    public ListModelList<DynamicEntity> getModel() {
        return model;
    }

    public NaviEntryGroupElement getCurrentEntryGroup() {
        return currentEntryGroup;
    }

    /**
     * Same first-match scan as getNaviEntryIdByViewName, but returns the record's entryGroup id;
     * the result is null for an ungrouped record or when nothing matches.
     */
    public String getEntryGroupId(String viewName) {
        String entryGroupId = null;

        for (DynamicEntity ne : model) {
            if (StringUtils.equals((String) ne.getString("viewName"), viewName)) {
                entryGroupId = ne.getString("entryGroup");
                break;
            }
        }

        return entryGroupId;
    }
}
