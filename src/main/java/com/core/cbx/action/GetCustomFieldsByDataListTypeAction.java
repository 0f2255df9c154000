/*
 * Stores under "result" the DataListType entity looked up by the context's id; it reads no custom
 * field definitions itself.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetCustomFieldsByDataListType;
import com.core.cbx.data.DynamicEntityModel;

/**
 * Gets the "DataListType" entity of the id, or null.
 */
public class GetCustomFieldsByDataListTypeAction extends BaseAction<GetCustomFieldsByDataListType> {

    @Override
    protected void process(GetCustomFieldsByDataListType ctx) {
        ctx.setResult("result", DynamicEntityModel.getEntity("DataListType", ctx.getDataListTypeId()));
    }
}
