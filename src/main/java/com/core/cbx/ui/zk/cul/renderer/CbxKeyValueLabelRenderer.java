/*
 * Maps a value to display text through a key-value list held in the label format, such as
 * "A:Active,I:Inactive,$empty:None"; with no format it shows the value's string form. Entries are
 * checked in order and the first match wins, so a "$notempty" entry placed early shadows later
 * specific keys. For the label with id "header-docStatus", the matched text is passed through the
 * document-status label lookup.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class CbxKeyValueLabelRenderer implements CbxLabelRenderer {

    private static final CNTLogger logger = LogFactory.getLogger(CbxKeyValueLabelRenderer.class);

    private static final String KEY_VALUE_EMPTY = "$empty";

    private static final String KEY_VALUE_NOT_EMPTY = "$notempty";

    public CbxKeyValueLabelRenderer() {
    }

    @Override
    public String render(CbxLabel label, Object value) {
        boolean isDocStatus = false;
        if (StringUtils.equalsIgnoreCase(label.getId(), "header-docStatus")) {
            isDocStatus = true;
        }

        String labelStr = "";
        logger.debug("label format == null ? " + StringUtils.isNotBlank(label.getFormat()));
        if (StringUtils.isNotBlank(label.getFormat())) {
            // StringUtils.split drops empty tokens, so an entry like ":x" or "A" has only one part
            // and is skipped; an entry with extra colons keeps only its second part.
            String[] keyValues = StringUtils.split(label.getFormat(), ",");
            for (String keyValueSet : keyValues) {
                String[] keyValue = StringUtils.split(keyValueSet, ":");
                logger.debug("keyValue string array length is greater than 1 ?" + (keyValue.length > 1));
                if (keyValue.length > 1) {
                    logger.debug("key is : " + StringUtils.trim(keyValue[0]));
                    if (logger.isDebugEnable()) {
                        logger.debug("value is null ? " + (value == null));
                    }

                    // "$empty" matches only a null value and "$notempty" any non-null value; both
                    // keys are compared case-insensitively.
                    if ((StringUtils.equalsIgnoreCase(KEY_VALUE_EMPTY, StringUtils.trim(keyValue[0])) && value == null)
                            || (StringUtils.equalsIgnoreCase(KEY_VALUE_NOT_EMPTY, StringUtils.trim(keyValue[0])) && value != null)) {
                        labelStr = keyValue[1];
                        logger.debug("get the value : " + labelStr + " and break the for loop");
                        break;
                    }
                    // Otherwise the value's trimmed string is compared case-insensitively with the
                    // key: value "a" matches "A:Active" and gives "Active".
                    if (StringUtils.equalsIgnoreCase(StringUtils.trim(ObjectUtils.toString(value)), StringUtils.trim(keyValue[0]))) {
                        labelStr = keyValue[1];
                        logger.debug("The label string is null ? " + StringUtils.isNotBlank(labelStr));
                        logger.debug("the is doc status : " + isDocStatus);
                        if (StringUtils.isNotBlank(labelStr) && isDocStatus) {
                            // For the doc-status header, "(draft)" becomes "(" plus the doc-status
                            // label for "draft" plus ")"; the text between the first pair of
                            // parentheses is the lookup key.
                            labelStr = "(" + CbxUiUtils.getDocStatusLabel(StringUtils.substringBetween(labelStr, "(", ")")) + ")";
                        }
                        logger.debug("get the value : " + labelStr + " and break the for loop");
                        break;
                    }
                }
            }
            return labelStr;
        }
        else {
            // ObjectUtils.toString turns null into empty text.
            return ObjectUtils.toString(value);
        }
    }

    @Override
    public String getLabelSclass() {
        return CbxLabelRenderer.KEY_VALUE_LABEL_CLASS;
    }

}
