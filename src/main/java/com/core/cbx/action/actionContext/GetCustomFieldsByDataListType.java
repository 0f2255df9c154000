package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Gets a data list type by id, whose "dataListTypeItems" are custom field items. Result:
 * "result", the "DataListType" entity or null.
 */
public class GetCustomFieldsByDataListType extends BaseActionContext {

    private final String dataListTypeId;

    public GetCustomFieldsByDataListType(String dataListTypeId) {
        this.dataListTypeId = dataListTypeId;
    }

    public String getDataListTypeId() {
        return dataListTypeId;
    }
}
