/*
 * Renders a non-null field value as a popup icon beside a plain label, and leaves the cell empty
 * when the value is null. Clicking the icon parses the column's action params and resolves a
 * document id from the row field named by "fieldId". It then opens a modal GenericPopupDocWin with
 * that id and the row's entity version. The label has no click handler of its own.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.component.GenericPopupDocWin;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Row;

public class PopuplinkCellRenderer extends DefaultCellRenderer {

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
                    // Parsed again on every click, so each popup window gets its own fresh context
                    // map.
                    Map<String, Object> actCtx = parseParams(col.getActionParams());

                    String fieldId = (String) actCtx.get("fieldId");

                    // The field may hold a nested entity, whose id is used, or a string id, which
                    // is read as is. Any other type, including null, leaves docId null.
                    Object doc = ((DynamicEntity) data).get(fieldId);
                    String docId = null;
                    if (doc instanceof DynamicEntity) {
                        docId = ((DynamicEntity) doc).getId();
                    } else if (doc instanceof String) {
                        docId = ((DynamicEntity) data).getString(fieldId);
                    }
                    Integer ver = ((DynamicEntity) data).getEntityVersion();

                    actCtx.put("docId", docId);
                    actCtx.put("entityVersion", ver);
                    GenericPopupDocWin win = new GenericPopupDocWin(actCtx);
                    win.doModal();
                }
            });

            Label label = new Label(ObjectUtils.toString(value));
            cell.appendChild(img);
            cell.appendChild(label);
        }
    }

    // Parses "key=value" pairs separated by '&'
    private Map<String, Object> parseParams(String paramString) {
        Map<String, Object> actCtx = new HashMap<String, Object>();
        // StringUtils.split skips empty tokens, so "a=1&&b=2" gives two keys. A token without '='
        // maps to an empty string, and a repeated key keeps its last value.
        String[] params = StringUtils.split(paramString, "&");
        for (String param : params) {
            String key = StringUtils.substringBefore(param, "=");
            String value = StringUtils.substringAfter(param, "=");
            actCtx.put(key, value);
        }
        return actCtx;
    }
}
