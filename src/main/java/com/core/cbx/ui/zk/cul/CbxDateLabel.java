package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Label;

/**
 * Label of a date value, shown by DateLabelConverter in its format (tag datelabel).
 */
public class CbxDateLabel extends Label {

    private static final long serialVersionUID = 1L;

    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
