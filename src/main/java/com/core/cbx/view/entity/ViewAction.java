package com.core.cbx.view.entity;

import com.core.cbx.data.entity.DynamicEntity;

import java.io.Serializable;

/**
 * A toolbar entry of a view, backed by its "ViewAction" entity: a button (run as the UI action
 * named after actionName), a buttonGroup holding the buttons that name it, or a buttonSeparator.
 */
public class ViewAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicEntity entity;

    public ViewAction(DynamicEntity entity) {
        this.entity = entity;
    }

    public DynamicEntity getEntity() {
        return entity;
    }

    public String getActionName() {
        return entity.getString("actionName");
    }

    public String getActionType() {
        return entity.getString("actionType");
    }

    public String getLabel() {
        return entity.getString("label");
    }

    public void setLabel(String label) {
        entity.put("label", label);
    }

    public String getButtonGroupId() {
        return entity.getString("buttonGroupId");
    }

    /**
     * @return the parameters ("k=v&amp;k2=v2"), an empty text when there are none.
     */
    public String getActionParams() {
        String params = entity.getString("actionParams");
        return params == null ? "" : params;
    }
}
