/*
 * Renders the display text for a combo-box value. An entity value is formatted directly. Any other
 * value is matched against the label's store rows by the combo key, and the first matching row is
 * formatted. The format comes from the label, or "{name}" when it is empty. A null label, a null
 * value or no match yields empty text.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ValueFormatter;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class CbxComboLabelRenderer implements CbxLabelRenderer {

    private static final CNTLogger logger = LogFactory.getLogger(CbxComboLabelRenderer.class);

    private static final String COMBO_DEFAULT_FORMAT = "{name}";

    @SuppressWarnings("unchecked")
    @Override
    public String render(CbxLabel label, Object value) {
        String labelValue = "";
        if (logger.isDebugEnable()) {
            logger.debug("rener the label with the value : " + value);
        }

        if (label != null && value != null) {
            // Braced placeholders such as {name} are filled by ValueFormatter from the entity or
            // from the matched store row.
            String format = StringUtils.isEmpty(label.getFormat()) ? COMBO_DEFAULT_FORMAT : label.getFormat();
            if (value instanceof DynamicEntity) {
                DynamicEntity dValue = (DynamicEntity) value;
                labelValue = ValueFormatter.format(format, dValue);
            }
            // Otherwise look the value up in the combo store
            else {
                String comboKey = label.getComboKey();
                List<Map<String, Object>> model = label.getStore();
                logger.debug("CbxComboLabelRenderer value is String, comboKey is: " + comboKey + ", model: "
                        + model);

                if (CollectionUtils.isNotEmpty(model)) {
                    for (Map<String, Object> item : model) {
                        // Comparison goes through CbxUiUtils.isValueEquals rather than equals, and
                        // the loop stops at the first match; a null or empty store leaves the text
                        // empty.
                        if (CbxUiUtils.isValueEquals(item.get(comboKey), value)) {
                            labelValue = ValueFormatter.format(format, item);
                            break;
                        }
                    }
                }
            }

        }

        return labelValue;
    }

    @Override
    public String getLabelSclass() {
        // Combo labels carry the shared combo style class.
        return CbxLabelRenderer.COMBO_LABEL_CLASS;
    }

}
