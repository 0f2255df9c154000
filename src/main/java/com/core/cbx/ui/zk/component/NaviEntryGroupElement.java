/*
 * A group link whose nested entries live in a separate child div that starts hidden. Each click
 * toggles the div's visibility and the selected style, then tells the owning NaviEntry, which
 * collapses any other open group.
 */
package com.core.cbx.ui.zk.component;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Div;

public class NaviEntryGroupElement extends NaviEntryElement {

    private static final long serialVersionUID = 4278326470912936029L;

    /**
     * NaviEntry places this div in the menu right after the link and fills it with the group's
     * entries.
     */
    private final Div childDiv = new Div();

    private boolean isCollaspe;

    public NaviEntryGroupElement(String label, NaviEntry naviEntry) {
        super(label, naviEntry);
        this.childDiv.setSclass(NaviEntry.CSS_SUBMENUITEMS);
        this.childDiv.setStyle("display: none;");
        isCollaspe = true;
    }

    /**
     * A blank style means expanded, so the call hides the div and drops the selected class.
     * Otherwise it shows the div by setting a single space, which isBlank treats as blank, so the
     * next call collapses it again. Starting from the constructor's hidden style, the first click
     * expands.
     */
    public void switchCollapse() {
        String style = childDiv.getStyle();
        if (StringUtils.isBlank(style)) {
            childDiv.setStyle("display: none;");
            String oldClass = this.getSclass();
            oldClass = StringUtils.replace(oldClass, NaviEntry.CSS_SELECTED, "");
            this.setSclass(oldClass);
            isCollaspe = true;
        } else {
            childDiv.setStyle(" ");
            String oldClass = this.getSclass();

            this.setSclass(oldClass + " " + NaviEntry.CSS_SELECTED);
            isCollaspe = false;
        }
    }

    @Override
    public void onClick(Event evt) {
        switchCollapse();
        naviEntry.switchNaviEntryGroup(this);
    }

    public Div getChildDiv() {
        return childDiv;
    }

    public boolean isCollapse() {
        return isCollaspe;
    }
}
