/*
 * Renders each list row from a DynamicEntity, showing its "label" value translated for the current
 * locale and keeping the entity as the row value.
 */
package com.core.cbx.ui.zk.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.lang.ObjectUtils;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;

public class AdvSearchFieldRenderer implements ListitemRenderer {

    @Override
    public void render(Listitem item, Object data, int index) throws Exception {
        if (data != null) {
            LabelManager manager = LabelManager.getInstance();
            item.setValue(data);
            // A null "label" becomes an empty string before it is looked up as a label key.
            String labelValue = ObjectUtils.toString(((DynamicEntity) data).get("label"));
            item.setLabel(manager.getLabel(labelValue, CbxUiUtils.getCurrentLocale()));
        } else {
            // A null entry still renders, as a blank row with no value.
            item.setLabel("");
            item.setValue(null);
        }
    }
}
