package com.core.cbx.view.entity;

import com.core.cbx.data.entity.DynamicEntity;

import java.io.Serializable;

/**
 * A column of a view, backed by its "ViewColumn" entity: the field shown, its label key, the
 * column type that picks the cell renderer (Text, RefNo, Number, Decimal, Date, Datetime,
 * Boolean...), its place and visibility, and how a block (grid mode) shows it.
 */
public class ViewColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicEntity entity;

    public ViewColumn(DynamicEntity entity) {
        this.entity = entity;
    }

    public DynamicEntity getEntity() {
        return entity;
    }

    public String getFieldId() {
        return entity.getString("fieldId");
    }

    public String getLabel() {
        return entity.getString("label");
    }

    public void setLabel(String label) {
        entity.put("label", label);
    }

    public String getColumnType() {
        return entity.getString("columnType");
    }

    public void setColumnType(String columnType) {
        entity.put("columnType", columnType);
    }

    public Long getColumnSeq() {
        return entity.getLong("columnSeq");
    }

    public void setColumnSeq(Long columnSeq) {
        entity.put("columnSeq", columnSeq);
    }

    public boolean isVisible() {
        return entity.getBoolean("visible", true);
    }

    public void setVisible(boolean visible) {
        entity.put("visible", visible);
    }

    public String getDataFormat() {
        return entity.getString("dataFormat");
    }

    public void setDataFormat(String dataFormat) {
        entity.put("dataFormat", dataFormat);
    }

    public String getColumnWidth() {
        return entity.getString("columnWidth");
    }

    public String getAction() {
        return entity.getString("action");
    }

    public String getActionParams() {
        return entity.getString("actionParams");
    }

    public String getBlockDisplayType() {
        return entity.getString("blockDisplayType");
    }

    public String getBlockDisplayLabel() {
        return entity.getString("blockDisplayLabel");
    }

    public void setBlockDisplayLabel(String blockDisplayLabel) {
        entity.put("blockDisplayLabel", blockDisplayLabel);
    }
}
