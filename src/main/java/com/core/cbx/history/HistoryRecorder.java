package com.core.cbx.history;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

/**
 * Records the saved changes of a document of a module as "History" entities, one per changed
 * field: who, when, the field, its old and new value. A field of the document itself is an
 * important change; a field of a row of its child collections ("contacts.email") is not. Rows
 * are matched by id; an added or removed row changes from or to blank values. Dates are the same
 * when they are the same instant (a date and the same date at 00:00).
 */
public final class HistoryRecorder {

    public static final String ENTITY_NAME = "History";

    /** Fields kept by the system, not by the user (formId: the form the document was last shown in). */
    private static final Set<String> SYSTEM_FIELDS = new HashSet<String>(Arrays.asList("formId", EntityConstants.ID,
            EntityConstants.ENTITY_VERSION, EntityConstants.REVISION, EntityConstants.REF_NO, EntityConstants.DOMAIN_ID,
            EntityConstants.INTERNAL_STATUS, EntityConstants.LOCKING_STATUS, EntityConstants.CREATED_ON,
            EntityConstants.CREATE_USER, EntityConstants.CREATE_USER_NAME, EntityConstants.UPDATED_ON,
            EntityConstants.UPDATE_USER, EntityConstants.UPDATE_USER_NAME));

    private HistoryRecorder() {
    }

    /**
     * @param before
     *            the document as stored before the save, null for a new one.
     * @param after
     *            the document as saved.
     */
    public static void record(DynamicEntity before, DynamicEntity after) throws DataException {
        EntityDefinition def = EntityDefManager.findEntityDefinition(after.getEntityName());
        if (def == null || !def.isMain()) {
            return;
        }
        List<DynamicEntity> changes = new ArrayList<DynamicEntity>();
        compare(before, after, "", true, changes);
        CntUser user = AuthenticationUtil.getUser();
        DateTime now = DateTime.now();
        for (DynamicEntity change : changes) {
            change.put("docId", after.getId());
            change.put("entityName", after.getEntityName());
            change.put("refNo", after.getReference());
            change.put("moduleId", def.getModule());
            change.put("changedOn", now);
            if (user != null) {
                change.put("changedBy", user.getUsername());
                change.put("changedByName", user.getDisplayUsername());
            }
            DynamicEntityModel.saveEntity(change);
        }
    }

    private static void compare(Map<String, Object> before, Map<String, Object> after, String prefix,
            boolean important, List<DynamicEntity> changes) {
        Set<String> fields = new LinkedHashSet<String>();
        if (after != null) {
            fields.addAll(after.keySet());
        }
        if (before != null) {
            fields.addAll(before.keySet());
        }
        for (String field : fields) {
            if (SYSTEM_FIELDS.contains(field)) {
                continue;
            }
            Object old = before == null ? null : before.get(field);
            Object value = after == null ? null : after.get(field);
            if ((isRows(old) || isRows(value)) && (old == null || isRows(old)) && (value == null || isRows(value))) {
                compareRows((Collection<?>) old, (Collection<?>) value, prefix + field + ".", changes);
            } else if (!same(old, value)) {
                DynamicEntity change = DynamicEntityModel.createDynamicEntity(ENTITY_NAME);
                change.put("fieldId", prefix + field);
                change.put("oldValue", text(old));
                change.put("newValue", text(value));
                change.put("important", important);
                changes.add(change);
            }
        }
    }

    private static void compareRows(Collection<?> before, Collection<?> after, String prefix,
            List<DynamicEntity> changes) {
        Map<String, DynamicEntity> oldRows = new LinkedHashMap<String, DynamicEntity>();
        if (before != null) {
            for (Object row : before) {
                oldRows.put(((DynamicEntity) row).getId(), (DynamicEntity) row);
            }
        }
        if (after != null) {
            for (Object row : after) {
                DynamicEntity entity = (DynamicEntity) row;
                compare(oldRows.remove(entity.getId()), entity, prefix, false, changes);
            }
        }
        for (DynamicEntity removed : oldRows.values()) {
            compare(removed, null, prefix, false, changes);
        }
    }

    /** A child collection of entities (an empty one included). */
    private static boolean isRows(Object value) {
        if (!(value instanceof Collection)) {
            return false;
        }
        for (Object item : (Collection<?>) value) {
            if (!(item instanceof DynamicEntity)) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof DateTime && b instanceof DateTime) {
            TimeZone zone = TimeZone.getDefault();
            return ((DateTime) a).getMilliseconds(zone) == ((DateTime) b).getMilliseconds(zone);
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return text(a).equals(text(b));
    }

    /** A child entity is shown by its reference number, or its id when it has none. */
    private static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof DynamicEntity) {
            DynamicEntity entity = (DynamicEntity) value;
            return StringUtils.defaultString(entity.getReference(), entity.getId());
        }
        if (value instanceof Collection) {
            List<String> texts = new ArrayList<String>();
            for (Object item : (Collection<?>) value) {
                texts.add(text(item));
            }
            return StringUtils.join(texts, ", ");
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }
}
