/*
 * Renders a non-null field value as a popup icon followed by a link, and leaves the cell empty
 * when the value is null. Clicking the icon parses the column's action params into a map and reads
 * the document id from the row field named by its "fieldId" entry. It then adds the row's entity
 * version and opens the map in a modal GenericPopupDocWin. Clicking the link instead runs the
 * fixed OpenModuleDocAction through ActionExecutor, passing the grid, the grid's composer and the
 * row data as context.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.component.GenericPopupDocWin;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Image;
import org.zkoss.zul.Row;

public class HybridCellRenderer extends DefaultCellRenderer{

    /**
     * The link always runs this action name, whatever uiAction the column declares.
     */
    private static final String OPEN_MODULE_DOC_ACTION = "OpenModuleDocAction";

    @Override
    public void render(Cell cell, final BaseColumn col, final Object data) {
        Object value = getFieldValue(col, data);
        if (value != null) {
            final BaseGrid grid = (BaseGrid) (((Row) cell.getParent())).getGrid();
            Image img = new Image();
            img.setSrc("/img/icon/popup.gif");
            img.setSclass("cbx-pre-icon");
            img.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
                @Override
                public void onEvent(MouseEvent event) throws Exception {
                    // The params are parsed again on every click, so each popup gets a fresh map
                    // and the docId or entityVersion from one click never carries into the next.
                    Map<String, Object> actCtx = parseParams(col.getActionParams());

                    String fieldId = (String)actCtx.get("fieldId");
                    // fieldId comes from the params string: "fieldId=docRef&x=1" reads the row's
                    // docRef field as the document id.
                    String docId = ((DynamicEntity) data).getString(fieldId);
                    Integer ver = ((DynamicEntity) data).getEntityVersion();

                    actCtx.put("docId", docId);
                    actCtx.put("entityVersion", ver);
                    GenericPopupDocWin win = new GenericPopupDocWin(actCtx);
                    win.doModal();
                }
            });

            GenericComposer composer = (GenericComposer) grid.getAttribute("composer");
            // This map is built once per render and captured by the listener, so every click on
            // this link reuses the same context holding this row's data.
            final Map<String, Object> actContext = new HashMap<String, Object>();
            actContext.put("$target", grid);
            actContext.put("$composer", composer);
            actContext.put("rowData", data);
            A a = new A(value == null ? "" : ObjectUtils.toString(value));
            a.addEventListener(Events.ON_CLICK, new EventListener<MouseEvent>() {
                @Override
                public void onEvent(MouseEvent event) throws Exception {
                    ActionExecutor.execute(OPEN_MODULE_DOC_ACTION, col.getActionParams(), actContext);
                }
            });

            cell.appendChild(img);
            cell.appendChild(a);
        }
    }

    // Parses "key=value" pairs separated by '&'
    private Map<String, Object> parseParams(String paramString) {
        Map<String, Object> actCtx = new HashMap<String, Object>();
        // StringUtils.split drops empty tokens, so "a=1&&b=2" yields two entries. A token without
        // '=' maps the whole token to an empty string, and a later duplicate key overwrites an
        // earlier one.
        String[] params = StringUtils.split(paramString, "&");
        for (String p : params) {
            String key = StringUtils.substringBefore(p, "=");
            String value = StringUtils.substringAfter(p, "=");
            actCtx.put(key, value);
        }
        return actCtx;
    }
}
