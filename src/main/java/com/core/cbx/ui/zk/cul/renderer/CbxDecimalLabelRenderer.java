/*
 * Formats numeric values with a DecimalFormat pattern taken from the label, defaulting to grouped
 * thousands with five decimals.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;

import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;

public class CbxDecimalLabelRenderer implements CbxLabelRenderer
{

    private static final String DOT_STR = ".";

    private static final String STR_FORMAT_PREFIX = "%1$0";

    /**
     * Renderer for decimal values.
     */
    public CbxDecimalLabelRenderer()
    {
    }

    @Override
    public String render(CbxLabel label, Object value)
    {
        String valueStr = "";
        if (value != null)
        {
            // With the default pattern, 1234.5 renders as "1,234.50000"; a null value stays empty.
            String formatStr = StringUtils.defaultIfBlank(label.getFormat(), "#,##0.00000");
            DecimalFormat formater = new DecimalFormat(formatStr);
            // DecimalFormat formats only Number values here; other objects make it throw
            // IllegalArgumentException.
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
