package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Label;

/**
 * Label of a coded value, shown by KeyValueLabelConverter through its format, a list such as
 * "A:Active,I:Inactive" (tag kvlabel).
 */
public class CbxKeyValueLabel extends Label {

    private static final long serialVersionUID = 1L;

    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
