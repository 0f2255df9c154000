/*
 * Turns a Boolean value into display text, taking the words for true and false from the label
 * format or falling back to "Yes" and "No".
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;

import org.apache.commons.lang.StringUtils;

public class CbxBooleanLabelRenderer implements CbxLabelRenderer
{
    private static final String DEFAULT_TRUE_FORMAT = "Yes";

    private static final String DEFAULT_FALSE_FORMAT = "No";

    private static final String PREFIX_TRUE = "true:";

    private static final String PREFIX_FALSE = "false:";

    @Override
    public String render(CbxLabel label, Object value)
    {
        String format = label.getFormat();

        // The format is a comma list such as "true:Active,false:Closed"; prefixes match
        // case-insensitively, the text after the first colon is used, and a later part for the
        // same side overrides an earlier one. A null or empty format keeps the defaults.
        String[] formats = StringUtils.split(format, ",");

        String trueFormat = DEFAULT_TRUE_FORMAT;
        String falseFormat = DEFAULT_FALSE_FORMAT;

        if (formats != null)
        {
            for (String formatPart : formats)
            {
                if (StringUtils.startsWithIgnoreCase(formatPart, PREFIX_TRUE))
                {
                    trueFormat = StringUtils.substringAfter(formatPart, ":");
                }
                else if (StringUtils.startsWithIgnoreCase(formatPart, PREFIX_FALSE))
                {
                    falseFormat = StringUtils.substringAfter(formatPart, ":");
                }
            }
        }

        // Any value other than a Boolean or null fails this cast.
        Boolean val = (Boolean) value;

        // A null value renders as empty text
        String text = "";
        if (Boolean.TRUE.equals(val))
        {
            text = trueFormat;
        }
        else if (Boolean.FALSE.equals(val))
        {
            text = falseFormat;
        }

        return text;
    }

    @Override
    public String getLabelSclass()
    {
        // Boolean labels add no extra style class.
        return null;
    }
}
