/*
 * Builds label text by filling a pattern from the label format with fields of the composer's data
 * source. It falls back to the value's string form when there is no data, no format, or the
 * translation comes out empty.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.util.LabelTranslator;
import com.core.cbx.ui.zk.cul.CbxLabel;

import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class CbxPatternLabelRenderer implements CbxLabelRenderer
{

    /**
     * Matches braced placeholders whose names use letters, digits, spaces, underscores, pipes and
     * dots, such as "{refNo}" or "{vendor.name}".
     */
    private static final String FILED_ID_REGULAR_EXPR = "\\{[0-9a-zA-Z _|\\.]+\\}";

    private static final CNTLogger logger = LogFactory.getLogger(CbxPatternLabelRenderer.class);

    /**
     * Implemetation for the pattern type renderer
     */
    public CbxPatternLabelRenderer()
    {
    }

    @Override
    public String render(CbxLabel label, Object value)
    {
        String innerVal = "";
        Map<String, Object> data = label.getComposer().getDatasource();
        logger.debug("data == null ? " + (data == null) + " format is empty ? "
                + StringUtils.isNotBlank(label.getFormat()));
        if (data != null && StringUtils.isNotBlank(label.getFormat()))
        {
            // A new translator is built per call with the placeholder pattern above and fills the
            // format from the data map.
            innerVal = new LabelTranslator(FILED_ID_REGULAR_EXPR).translate(label.getFormat(), data);
        }

        logger.debug("innerVal is empty ? " + StringUtils.isEmpty(innerVal));
        // A null value in the fallback renders as empty text.
        return StringUtils.isNotEmpty(innerVal) ? innerVal : ObjectUtils.toString(value);
    }

    @Override
    public String getLabelSclass()
    {
        return CbxLabelRenderer.PATTERN_LABEL_CLASS;
    }

}
