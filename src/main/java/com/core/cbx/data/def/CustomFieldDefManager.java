package com.core.cbx.data.def;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;

import java.util.List;

/**
 * The custom fields that a domain adds to an entity, held as "CustFieldDef" entities
 * (applyToEntity, applyToDomain, headerLabel, and the items custFieldDefItem: fieldId, fieldType,
 * fieldLabel, enabled, mandatory and attributes such as cascade or hclData).
 */
public final class CustomFieldDefManager {

    private CustomFieldDefManager() {
    }

    /**
     * @return the definition, or null when the domain adds no fields to the entity.
     */
    public static DynamicEntity getCustomFieldDef(String domainId, String entityName) throws DataException {
        List<DynamicEntity> defs = DynamicEntityModel.findEntities("CustFieldDef",
                Restriction.and(Restriction.eq("applyToEntity", entityName), Restriction.eq("applyToDomain", domainId)));
        return defs.isEmpty() ? null : defs.get(0);
    }

    /**
     * @return the attribute of the custom field item, or null.
     */
    public static String getCustomFieldDefItemAttr(DynamicEntity item, String attr) {
        return item.getString(attr);
    }
}
