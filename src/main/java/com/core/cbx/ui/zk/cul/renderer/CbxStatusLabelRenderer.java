/*
 * Shows a status code as its translated status label for the module named in the label format,
 * where the text after "=" is the module id.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.lang.StringUtils;

public class CbxStatusLabelRenderer implements CbxLabelRenderer {

    public CbxStatusLabelRenderer() {
    }

    @Override
    public String render(CbxLabel label, Object value) {
        String valueStr = "";
        if (value != null) {
            // The format must hold text on both sides of "=", since element 1 of the split is
            // read; the value must be a String.
            String moduleId = StringUtils.split(label.getFormat(), "=")[1];
            valueStr = CbxUiUtils.getStatusLabel(moduleId, (String) value);
        }

        return valueStr;
    }

    @Override
    public String getLabelSclass() {
        return null;
    }

}
