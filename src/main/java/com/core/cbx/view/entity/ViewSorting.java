package com.core.cbx.view.entity;

import com.core.cbx.data.entity.DynamicEntity;

import java.io.Serializable;

/**
 * A sort key of a view, backed by its "ViewSorting" entity: the field, "asc" or "desc", and its
 * place among the keys (1 first).
 */
public class ViewSorting implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicEntity entity;

    public ViewSorting(DynamicEntity entity) {
        this.entity = entity;
    }

    public DynamicEntity getEntity() {
        return entity;
    }

    public String getFieldId() {
        return entity.getString("fieldId");
    }

    public String getSortingType() {
        return entity.getString("sortingType");
    }

    public Long getSortingSeq() {
        return entity.getLong("sortingSeq");
    }
}
