package com.core.cbx.ui.zk.cul.selection;

import java.util.Map;

import org.zkoss.zul.impl.LabelElement;

/**
 * One chosen value of a Selectionbox, shown as its label with a delete control; the client fires
 * onDelete when that control is clicked.
 */
public class SelectionBlock extends LabelElement {

    private static final long serialVersionUID = 1L;

    public static final String ON_DELETE = "onDelete";

    static {
        addClientEvent(SelectionBlock.class, ON_DELETE, CE_IMPORTANT);
    }

    private final Map<String, Object> value;

    public SelectionBlock(Map<String, Object> value, String label) {
        this.value = value;
        setLabel(label);
    }

    public Map<String, Object> getValue() {
        return value;
    }
}
