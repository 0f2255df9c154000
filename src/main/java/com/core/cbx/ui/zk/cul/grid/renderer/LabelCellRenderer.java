/*
 * Renders a read-only label by choosing a label renderer class by name and handing it to the
 * inherited renderLabel. A non-blank formatter class is matched, ignoring case, against six short
 * keys. The column's own labelRenderer is used only when no formatter class is set, and the
 * default label renderer is used when neither is set.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;

public class LabelCellRenderer extends DefaultCellRenderer {
    private static final String CSS_NUMBER_LABEL = "cbx-number-label";

    @Override
    public void render(Cell cell, BaseColumn col, Object data) {

        // Once this branch is taken, a formatter class matching none of the keys leaves the cell
        // empty, because the labelRenderer and default branches are not reached.
        if (StringUtils.isNotBlank(col.getFormaterClass())) {
            if ("patternlabel".equalsIgnoreCase(col.getFormaterClass())) {
                renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxPatternLabelRenderer");

            } else if ("datelabel".equalsIgnoreCase(col.getFormaterClass())) {
                renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxDateLabelRenderer");

            } else if ("kvlabel".equalsIgnoreCase(col.getFormaterClass())) {
                renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxKeyValueLabelRenderer");

            } else if ("comlabel".equalsIgnoreCase(col.getFormaterClass())) {
                renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer");

            } else if ("decimallabel".equalsIgnoreCase(col.getFormaterClass())) {
                renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxDecimalLabelRenderer");
                // Decimal and number labels also put the number-label style class on the cell
                // itself.
                cell.setSclass(CSS_NUMBER_LABEL);

            } else if ("numberlabel".equalsIgnoreCase(col.getFormaterClass())) {
                renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxNumberLabelRenderer");
                cell.setSclass(CSS_NUMBER_LABEL);

            }
        } else if (StringUtils.isNotEmpty(col.getLabelRenderer())) {
            renderLabel(cell, col, data, col.getLabelRenderer());
        } else {
            renderLabel(cell, col, data, "com.core.cbx.ui.zk.cul.renderer.CbxLabelDefaultRenderer");
        }
    }
}
