package com.core.cbx.view.entity;

import com.core.cbx.data.entity.DynamicEntity;

import java.io.Serializable;

/**
 * An option of a view, backed by its "ViewOption" entity: a name (such as PAGE_SIZE or
 * FREEZE_COLUMN_INDEX) and its text.
 */
public class ViewOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicEntity entity;

    public ViewOption(DynamicEntity entity) {
        this.entity = entity;
    }

    public DynamicEntity getEntity() {
        return entity;
    }

    public String getOptionName() {
        return entity.getString("optionName");
    }

    public String getOptionText() {
        return entity.getString("optionText");
    }

    public void setOptionText(String optionText) {
        entity.put("optionText", optionText);
    }
}
