package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadCodeList;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Finds the book of the field and lists its entries that fulfil the restriction, in seqNo and
 * name order. The book of a custom field is the attribute "bookName" of its item in the domain's
 * "CustFieldDef"; that of any other field is held by a "CodelistField" entity (entityName,
 * fieldId, bookName). The entity is the current entity, or the main entity when there is none.
 * A field without a book is an error unless the restriction alone picks the entries (e.g.
 * bookName = X).
 */
public class LoadCodeListAction extends BaseAction<LoadCodeList> {

    public static final String CODELIST = "Codelist";

    @Override
    protected void process(LoadCodeList ctx) throws ActionException {
        DynamicEntity entity = ctx.getCurrentEntity() != null ? ctx.getCurrentEntity() : ctx.getMainEntity();
        String bookName = null;
        if (entity != null) {
            try {
                bookName = findBookName(entity.getEntityName(), ctx.getFieldId());
            } catch (DataException e) {
                throw new ActionException(ActionException.DATA, e.getMessage(), e);
            }
        }
        List<Restriction> conditions = new ArrayList<Restriction>();
        if (bookName != null) {
            conditions.add(Restriction.eq("bookName", bookName));
        }
        if (ctx.getRestriction() != null) {
            conditions.add(ctx.getRestriction());
        }
        if (conditions.isEmpty()) {
            throw new ActionException(ActionException.NOT_FOUND, "No code list for the field " + ctx.getFieldId()
                    + " of " + (entity == null ? null : entity.getEntityName()));
        }
        ctx.setResult("result", entries(Restriction.and(conditions.toArray(new Restriction[conditions.size()]))));
    }

    private static String findBookName(String entityName, String fieldId) throws DataException {
        DynamicEntity custFieldDef = CustomFieldDefManager.getCustomFieldDef(
                AuthenticationUtil.getUserWorkingDomainId(), entityName);
        Collection<DynamicEntity> items = custFieldDef == null ? null
                : custFieldDef.getEntityCollection("custFieldDefItem");
        if (items != null) {
            for (DynamicEntity item : items) {
                if (StringUtils.equals(fieldId, item.getString("fieldId"))
                        && StringUtils.isNotBlank(CustomFieldDefManager.getCustomFieldDefItemAttr(item, "bookName"))) {
                    return CustomFieldDefManager.getCustomFieldDefItemAttr(item, "bookName");
                }
            }
        }
        List<DynamicEntity> fields = DynamicEntityModel.findEntities("CodelistField",
                Restriction.and(Restriction.eq("entityName", entityName), Restriction.eq("fieldId", fieldId)));
        return fields.isEmpty() ? null : fields.get(0).getString("bookName");
    }

    /**
     * @return the code list entries that fulfil the restriction, by seqNo (those without one
     *         last) and then name.
     */
    static List<DynamicEntity> entries(Restriction restriction) {
        List<DynamicEntity> entries = DynamicEntityModel.findEntities(CODELIST, restriction);
        Collections.sort(entries, new Comparator<DynamicEntity>() {
            @Override
            public int compare(DynamicEntity a, DynamicEntity b) {
                Long sa = a.getLong("seqNo");
                Long sb = b.getLong("seqNo");
                if (sa == null ? sb != null : !sa.equals(sb)) {
                    return sa == null ? 1 : sb == null ? -1 : sa.compareTo(sb);
                }
                return StringUtils.defaultString(a.getString("name")).compareToIgnoreCase(
                        StringUtils.defaultString(b.getString("name")));
            }
        });
        return entries;
    }
}
