package com.core.cbx.ui.zk.cul;

import java.util.Map;

import org.zkoss.zul.Label;

/**
 * Label shown by PatternLabelConverter: its format with the {field} tokens filled from its data,
 * the form's document (tag patternlabel).
 */
public class CbxPatternLabel extends Label {

    private static final long serialVersionUID = 1L;

    private String format;

    private Map<String, Object> data;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
