/*
 * Formats numeric values as whole numbers with a DecimalFormat pattern taken from the label,
 * defaulting to grouped thousands without decimals.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;

import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;

public class CbxNumberLabelRenderer implements CbxLabelRenderer
{
    private static final String DOT_STR = ".";

    private static final String STR_FORMAT_PREFIX = "%1$0";

    /**
     * Renderer for number values.
     */
    public CbxNumberLabelRenderer()
    {
    }

    @Override
    public String render(CbxLabel label, Object value)
    {
        String valueStr = "";
        if (value != null)
        {
            // With the default pattern, 1234.56 renders as "1,235" under DecimalFormat's half-even
            // rounding; a null value stays empty.
            String formatStr = StringUtils.defaultIfBlank(label.getFormat(), "#,##0");
            DecimalFormat formater = new DecimalFormat(formatStr);
            valueStr = formater.format(value);
        }

        return valueStr;
    }

    @Override
    public String getLabelSclass()
    {
        return CbxLabelRenderer.NUMBER_LABEL_CLASS;
    }

}
