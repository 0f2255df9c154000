package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Label;

/**
 * Label of a number, shown by NumberLabelConverter in its format: a pattern, or the number of digits
 * after the decimal point (tags numberlabel and decimallabel).
 */
public class CbxNumberLabel extends Label {

    private static final long serialVersionUID = 1L;

    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
