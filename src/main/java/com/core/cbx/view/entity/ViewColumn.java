package com.core.cbx.view.entity;

import com.core.cbx.data.entity.DynamicEntity;

import java.io.Serializable;

/**
 * A column of a view, backed by its "ViewColumn" entity: the field shown, its label key, the
 * column type that picks the cell renderer (Text, RefNo, Number, Decimal, Date, Datetime,
 * Boolean...), its place and visibility, and how a block (grid mode) shows it. A column type set
 * here applies to this showing of the view only (a lookup shows reference numbers as labels), not
 * to the view the user reopens.
 */
public class ViewColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicEntity entity;

    private String columnType;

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
        return columnType == null ? entity.getString("columnType") : columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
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
