/*
 * Every call works on one EntityStore, built on first use from the data folder and kept in a
 * static field that only the synchronized store() and reset() touch. createDynamicEntity builds an
 * unsaved entity from its definition, and getEntity and findEntities copy entities out of the
 * store. saveEntity stamps audit fields, a reference number and the revision, then puts a copy in.
 * validate walks an entity and its child collections against the entity definitions and the
 * working domain's custom fields.
 */
package com.core.cbx.data;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.common.util.UUIDGenerator;
import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Criterion;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.validation.entity.ValidationError;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Creates, finds, checks and saves entities. Every entity handed out is a copy: changes reach the
 * store only through {@link #saveEntity(DynamicEntity)}. The store's folder is the system property
 * cbx.data.dir, ./data by default.
 */
public final class DynamicEntityModel {

    /**
     * AttachmentFiles builds its "files" folder from the same property, so entities and uploaded
     * files share one data folder.
     */
    public static final String DATA_DIR_PROPERTY = "cbx.data.dir";

    /** Message ids of the rules that {@link #validate(DynamicEntity)} checks. */
    public static final String ERR_MANDATORY = "15000001";
    public static final String ERR_LENGTH = "15000006";
    public static final String ERR_RANGE = "15000007";

    /**
     * Null until first use and again after reset().
     */
    private static EntityStore store;

    private DynamicEntityModel() {
    }

    /**
     * Synchronized, so two threads arriving together build one store; the folder is read only at
     * that moment, so a later change of cbx.data.dir takes effect only after reset().
     */
    static synchronized EntityStore store() {
        if (store == null) {
            store = new EntityStore(new File(System.getProperty(DATA_DIR_PROPERTY, "data")));
        }
        return store;
    }

    /**
     * Drops the store held in memory; the next use reads the folder again.
     */
    public static synchronized void reset() {
        store = null;
    }

    /**
     * @return a new, unsaved entity with a new id, its definition's version and default values,
     *         and empty child collections.
     */
    public static DynamicEntity createDynamicEntity(String entityName) {
        DynamicEntity entity = new DynamicEntity(entityName);
        entity.superPut(EntityConstants.ID, UUIDGenerator.getUUID());
        entity.superPut(EntityConstants.INTERNAL_STATUS, EntityConstants.INTERNAL_STATUS_NEW);
        EntityDefinition def = EntityDefManager.findEntityDefinition(entityName);
        // An entity without a definition gets version 1; the cast makes the stored value a Long.
        entity.superPut(EntityConstants.ENTITY_VERSION, (long) (def == null ? 1 : def.getVersion()));
        // "/" when no user is logged in, otherwise the user's working domain.
        entity.superPut(EntityConstants.DOMAIN_ID, domainId());
        if (def != null) {
            for (FieldDefinition field : def.getFields()) {
                // Collection fields start empty rather than null, so they can be iterated at once;
                // a collection field's default value is never used, because of the else.
                if (FieldDefinition.TYPE_COLLECTION.equals(field.getType())) {
                    entity.superPut(field.getId(), new ArrayList<DynamicEntity>());
                } else if (field.getDefaultValue() != null) {
                    // Defaults are text in the definition and are converted here: default "0" on a
                    // "long" field becomes Long 0, and a default that does not parse throws
                    // NumberFormatException from this call.
                    entity.superPut(field.getId(), convert(field, field.getDefaultValue()));
                }
            }
        }
        return entity;
    }

    /**
     * @return a copy of the stored entity, or null.
     */
    public static DynamicEntity getEntity(String entityName, String id) {
        DynamicEntity stored = store().get(entityName, id);
        return stored == null ? null : stored.copy();
    }

    /**
     * @return copies of the stored entities of the kind that match the restriction (all when it
     *         is null), in the order stored.
     */
    public static List<DynamicEntity> findEntities(String entityName, Restriction restriction) {
        List<DynamicEntity> result = new ArrayList<DynamicEntity>();
        for (DynamicEntity entity : store().all(entityName)) {
            if (restriction == null || restriction.matches(entity)) {
                result.add(entity.copy());
            }
        }
        return result;
    }

    /**
     * @param fullEntity
     *            whether the copies are marked as holding all their fields.
     */
    public static List<DynamicEntity> findEntities(Criterion criterion, boolean fullEntity) throws DataException {
        // Only the criterion's entity name and restriction select the entities; fullEntity only
        // sets a flag on each copy.
        List<DynamicEntity> result = findEntities(criterion.getEntityName(), criterion.getRestriction());
        for (DynamicEntity entity : result) {
            entity.setFullEntity(fullEntity);
        }
        return result;
    }

    /**
     * Stores the entity: a new one gets its reference number, every one the audit fields and the
     * next revision; deleted child entities are dropped. The entity passed in is updated to what
     * was stored and counts as unmodified afterwards.
     */
    public static synchronized void saveEntity(DynamicEntity entity) throws DataException {
        EntityDefinition def = EntityDefManager.findEntityDefinition(entity.getEntityName());
        // A fresh id has nothing stored under it, so the isNew check below treats such an entity
        // as new.
        if (entity.getId() == null) {
            entity.setId(UUIDGenerator.getUUID());
        }
        // Worked out before prepare, which removes the internal status key when isNewEntity holds;
        // an entity built elsewhere with an id not yet stored also counts as new.
        boolean isNew = entity.isNewEntity() || store().get(entity.getEntityName(), entity.getId()) == null;
        // One time and one user for the whole tree, so a parent and its children get the same
        // updatedOn.
        DateTime now = DateTime.now();
        CntUser user = AuthenticationUtil.getUser();
        prepare(entity, now, user);
        // Only a new entity whose definition has a prefix and that has no reference yet gets one;
        // a reference the caller set is kept.
        if (isNew && def != null && def.getRefNoPrefix() != null && entity.getReference() == null) {
            entity.superPut(EntityConstants.REF_NO, nextRefNo(entity.getEntityName(), def.getRefNoPrefix()));
        }
        Long revision = entity.getLong(EntityConstants.REVISION);
        // A missing revision becomes 1, and revision 3 becomes 4.
        entity.superPut(EntityConstants.REVISION, revision == null ? 1L : revision + 1);
        // Cleared before the copy is taken, so both the caller's entity and the stored copy count
        // as unmodified.
        entity.clearAllModifiedInfo();
        DynamicEntity stored = entity.copy();
        // The locking status stays on the caller's entity but is left out of the stored copy.
        stored.remove(EntityConstants.LOCKING_STATUS);
        store().put(stored);
    }

    /**
     * Depth first: deleted children are dropped from every collection value, the remaining
     * children are prepared, then a new entity gets its created fields and every entity its
     * updated fields. Without a user the user fields are left as they were.
     */
    private static void prepare(DynamicEntity entity, DateTime now, CntUser user) {
        for (Object value : entity.values()) {
            if (value instanceof Collection) {
                for (java.util.Iterator<?> it = ((Collection<?>) value).iterator(); it.hasNext();) {
                    Object item = it.next();
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the collection is walked.
                    if (item instanceof DynamicEntity && ((DynamicEntity) item).isDeletedEntity()) {
                        it.remove();
                    }
                }
            }
        }
        for (DynamicEntity child : entity.getChildEntities()) {
            prepare(child, now, user);
        }
        if (entity.isNewEntity()) {
            entity.remove(EntityConstants.INTERNAL_STATUS);
            entity.superPut(EntityConstants.CREATED_ON, now);
            if (user != null) {
                entity.superPut(EntityConstants.CREATE_USER, user.getUsername());
                entity.superPut(EntityConstants.CREATE_USER_NAME, user.getDisplayUsername());
            }
        }
        entity.superPut(EntityConstants.UPDATED_ON, now);
        if (user != null) {
            entity.superPut(EntityConstants.UPDATE_USER, user.getUsername());
            entity.superPut(EntityConstants.UPDATE_USER_NAME, user.getDisplayUsername());
        }
    }

    /**
     * Takes the largest number after the prefix among stored references and adds one, padded to
     * four digits: with "PO0007" and "PO0012" stored, prefix "PO" gives "PO0013", and with none
     * "PO0001"; after 9999 comes "PO10000". It runs inside the synchronized saveEntity.
     */
    private static String nextRefNo(String entityName, String prefix) {
        long max = 0;
        for (DynamicEntity e : store().all(entityName)) {
            String refNo = e.getReference();
            if (refNo != null && refNo.startsWith(prefix)) {
                try {
                    // "0012" parses to 12; a rest such as "-A1" throws and that reference is
                    // skipped.
                    max = Math.max(max, Long.parseLong(refNo.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // a reference number of another form
                }
            }
        }
        return String.format("%s%04d", prefix, max + 1);
    }

    public static void deleteEntity(String entityName, String id) {
        store().remove(entityName, id);
    }

    /**
     * @return the rules of the entity's definition that its values, or those of its child
     *         entities, break: mandatory fields, length and value bounds, and the mandatory
     *         custom fields that the user's working domain adds.
     */
    public static List<ValidationError> validate(DynamicEntity entity) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        // No grid id at the top: errors of the entity itself carry no GRID_ID, while those of
        // child entities carry the collection field's id.
        validate(entity, null, errors);
        return errors;
    }

    private static void validate(DynamicEntity entity, String gridId, List<ValidationError> errors) {
        EntityDefinition def = EntityDefManager.findEntityDefinition(entity.getEntityName());
        // Entities without a definition and deleted entities report nothing, and neither do the
        // children of a deleted child.
        if (def == null || entity.isDeletedEntity()) {
            return;
        }
        for (FieldDefinition field : def.getFields()) {
            Object value = entity.get(field.getId());
            // A collection field is not checked for mandatory or length; each item, which must be
            // a DynamicEntity, is validated with the field id as its grid id.
            if (FieldDefinition.TYPE_COLLECTION.equals(field.getType())) {
                if (value instanceof Collection) {
                    for (Object item : (Collection<?>) value) {
                        validate((DynamicEntity) item, field.getId(), errors);
                    }
                }
                continue;
            }
            // Blank is null, text that is empty once trimmed, or an empty collection; a blank
            // value is only checked for being mandatory, so "  " on a mandatory field gives one
            // error and no length error.
            if (isBlank(value)) {
                if (field.isMandatory()) {
                    errors.add(error(ERR_MANDATORY, field, gridId, "is mandatory"));
                }
                continue;
            }
            // The length is that of the value's text form, so numbers count characters: Long 12345
            // has length 5 and BigDecimal 1.50 has length 4.
            int length = value.toString().length();
            if ((field.getMaxLength() != null && length > field.getMaxLength())
                    || (field.getMinLength() != null && length < field.getMinLength())) {
                ValidationError e = error(ERR_LENGTH, field, gridId, "length out of bounds");
                e.getParameters().put("MIN_LENGTH", field.getMinLength());
                e.getParameters().put("MAX_LENGTH", field.getMaxLength());
                errors.add(e);
            }
            // Bounds apply only to Number values; a number held as text is not range-checked.
            // compareTo ignores scale, so a maximum of 100 accepts 100.0 and rejects 100.5.
            if ((field.getMinValue() != null || field.getMaxValue() != null) && value instanceof Number) {
                // Going through toString keeps a Double 0.1 as 0.1 rather than its exact binary
                // value.
                BigDecimal number = new BigDecimal(value.toString());
                if ((field.getMinValue() != null && number.compareTo(new BigDecimal(field.getMinValue())) < 0)
                        || (field.getMaxValue() != null && number.compareTo(new BigDecimal(field.getMaxValue())) > 0)) {
                    ValidationError e = error(ERR_RANGE, field, gridId, "value out of bounds");
                    e.getParameters().put("MIN_VALUE", field.getMinValue());
                    e.getParameters().put("MAX_VALUE", field.getMaxValue());
                    errors.add(e);
                }
            }
        }
        DynamicEntity custom;
        try {
            // Custom fields come from the user's working domain, not the entity's domain id, and
            // are looked up again for every entity and child.
            custom = CustomFieldDefManager.getCustomFieldDef(AuthenticationUtil.getUserWorkingDomainId(),
                    entity.getEntityName());
        } catch (DataException e) {
            // A failed lookup counts as having no custom fields, so validation goes on without
            // them.
            custom = null;
        }
        if (custom != null) {
            for (DynamicEntity item : custom.getEntityCollection("custFieldDefItem")) {
                String fieldId = item.getString("fieldId");
                // Only items that are both enabled and mandatory count; Boolean.TRUE.equals treats
                // a missing flag as false.
                if (Boolean.TRUE.equals(item.getBoolean("enabled")) && Boolean.TRUE.equals(item.getBoolean("mandatory"))
                        && isBlank(entity.get(fieldId))) {
                    ValidationError e = new ValidationError(ERR_MANDATORY, fieldId, fieldId + " is mandatory");
                    // Inside a grid the error also carries the custom field's label; top-level
                    // errors carry neither parameter.
                    if (gridId != null) {
                        e.getParameters().put("GRID_ID", gridId);
                        e.getParameters().put("LABEL", item.getString("fieldLabel"));
                    }
                    errors.add(e);
                }
            }
        }
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty()
                || (value instanceof Collection && ((Collection<?>) value).isEmpty());
    }

    private static ValidationError error(String errorId, FieldDefinition field, String gridId, String message) {
        ValidationError error = new ValidationError(errorId, field.getId(), field.getId() + " " + message);
        if (gridId != null) {
            error.getParameters().put("GRID_ID", gridId);
        }
        return error;
    }

    /**
     * @return the text value converted to the field's type.
     */
    public static Object convert(FieldDefinition field, String text) {
        // Boolean.valueOf gives false for any text other than "true" in any case, so "yes" becomes
        // false; Long.valueOf throws on "1.5". Other types, and a null type, keep the text.
        String type = field.getType();
        if ("long".equals(type)) {
            return Long.valueOf(text);
        }
        if ("decimal".equals(type)) {
            return new BigDecimal(text);
        }
        if ("boolean".equals(type)) {
            return Boolean.valueOf(text);
        }
        if ("date".equals(type)) {
            return new DateTime(text);
        }
        return text;
    }

    private static String domainId() {
        CntUser user = AuthenticationUtil.getUser();
        return user == null ? "/" : user.getWorkingDomainId();
    }
}
