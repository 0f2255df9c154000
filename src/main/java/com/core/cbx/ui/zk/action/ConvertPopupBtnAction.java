/*
 * process works out the action name from the clicked target and the popup window's listener
 * configuration. It merges any configured parameters into the context, then hands both to the main
 * window's doUiAction.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.PopupCustomWin;
import com.core.cbx.ui.zk.cul.grid.ViewGrid;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Row;

/**
 * Maps a popup button, menu item, link or grid row to the action configured for it, then runs that
 * action through the main window.
 */
public class ConvertPopupBtnAction extends PopupUIAction {
    public static final String POSTFIX_SELECT_ACTION = "SelAction";

    @Override
    protected void process(Map<String, Object> actionContext) {
        Component target = (Component) actionContext.get("$target");
        String action = "";
        if (target instanceof Button || target instanceof Menuitem || target instanceof A) {
            GenericComposer composer = (GenericComposer) actionContext.get("$composer");
            PopupCustomWin win = (PopupCustomWin) composer.getView();
            // Buttons, menu items and links are looked up in the popup window by their component
            // id.
            action = (String) win.getButtonListener(target.getId());

            Map params = win.getBtnListenerParms(target.getId());
            if (params != null) {
                actionContext.putAll(params);
            }

            // Without a configured listener, the context's "actionName" entry is used.
            if (StringUtils.isBlank(action)) {
                action = (String) actionContext.get("actionName");
            }
        } else if (target instanceof Row) {
            Grid grid = ((Row) target).getGrid();
            ViewGrid vg = (ViewGrid) grid.getParent();
            GenericComposer composer = (GenericComposer) actionContext.get("$composer");
            // A view grid marked with "keySelectionBox" skips the window lookup. Otherwise the key
            // is the grid id plus "SelAction", so "itemGrid" gives "itemGridSelAction".
            if (vg.getAttribute("keySelectionBox") == null) {
                PopupCustomWin win = (PopupCustomWin) composer.getView();
                action = (String) win.getButtonListener(vg.getId() + POSTFIX_SELECT_ACTION);
                Map params = win.getBtnListenerParms(vg.getId() + POSTFIX_SELECT_ACTION);
                if (params != null) {
                    actionContext.putAll(params);
                }
            }
            if (StringUtils.isBlank(action)) {
                action = vg.getSingleSelAction();
            }
        }
        // Any other target type leaves the action as the empty string, which is still passed on;
        // no parameter string is given, since configured parameters travel in the context.
        MainWin.getCurrent().doUiAction(action, "", actionContext);

    }

}
