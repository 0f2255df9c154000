/*
 * Shows form-header text about the record's integration status, read from the composer's data
 * source; the value passed to render is ignored.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CbxIntegrationLabelRenderer implements CbxLabelRenderer
{

    private static final String INTEGRATION_STATUS = "integrationStatus";
    private static final String CSS_FORM_HEADER_LABEL = "cbx-form-hf-label";

    public CbxIntegrationLabelRenderer()
    {
    }

    @Override
    public String render(CbxLabel label, Object value)
    {
        String showValue = "";

        Map<String, Object> data = label.getComposer().getDatasource();
        if (data != null)
        {
            String integrationStatus = (String) data.get(INTEGRATION_STATUS);
            if (StringUtils.isNotBlank(integrationStatus))
            {
                // Builds "<integration label>:<status label>" from the translated
                // "lbl.common.integration" text and the label for the status code. A missing data
                // source or a blank status leaves the text empty.
                showValue = CbxUiUtils.getLabel("lbl.common.integration") + ":"
                        + CbxUiUtils.getIntegrationStatusLabel(integrationStatus);
            }
        }

        return showValue;
    }

    @Override
    public String getLabelSclass()
    {
        // Styled as a form header label instead of with one of the shared renderer classes.
        return CSS_FORM_HEADER_LABEL;
    }

}
