/*
 * Shows any value as its string form, with null as empty text and no extra style class.
 */
package com.core.cbx.ui.zk.cul.renderer;

import com.core.cbx.ui.zk.cul.CbxLabel;

import org.apache.commons.lang.ObjectUtils;

public class CbxLabelDefaultRenderer implements CbxLabelRenderer
{

    public CbxLabelDefaultRenderer()
    {
    }

    @Override
    public String render(CbxLabel label, Object value)
    {
        return ObjectUtils.toString(value);
    }

    @Override
    public String getLabelSclass()
    {
        return null;
    }
}
