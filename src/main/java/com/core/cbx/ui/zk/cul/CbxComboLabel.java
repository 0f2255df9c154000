package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

import org.zkoss.zul.Label;

/**
 * Label of a dropdown value, shown by ComboLabelConverter: an entity through its format, or an id
 * looked up in the model, whose field named by the format is shown (tag comlabel).
 */
public class CbxComboLabel extends Label {

    private static final long serialVersionUID = 1L;

    private String format;

    private List<DynamicEntity> model;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public List<DynamicEntity> getModel() {
        return model;
    }

    public void setModel(List<DynamicEntity> model) {
        this.model = model;
    }
}
