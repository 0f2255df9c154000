/*
 * Formats date values for labels. The platform DateTime type uses the label format or the internal
 * date format, together with the current UI locale. java.util.Date uses the label format or the
 * general date format. Any other value, including null, yields empty text.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.util.FormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class CbxDateLabelRenderer implements CbxLabelRenderer
{

    public CbxDateLabelRenderer()
    {
        super();
    }

    @Override
    public String render(CbxLabel label, Object value)
    {
        String text = "";
        if (value instanceof DateTime)
        {
            String format = StringUtils.defaultIfBlank(label.getFormat(), FormatUtil.getInternalDateFormat());
            DateTime datetime = (DateTime) value;

            text = datetime.format(format, new Locale(CbxUiUtils.getCurrentLocale()));
        }
        else if (value instanceof Date)
        {
            String format = StringUtils.defaultIfBlank(label.getFormat(), FormatUtil.getDateFormat());
            // A new SimpleDateFormat is built per call, since its instances hold mutable parsing
            // state and are kept out of shared fields.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            text = simpleDateFormat.format((Date) value);
        }
        return text;
    }

    @Override
    public String getLabelSclass()
    {
        // Shares the date style class with the date-time renderer.
        return CbxLabelRenderer.DATE_LABEL_CLASS;
    }

}
