package com.core.cbx.data.entity;

import com.core.cbx.common.type.DateTime;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * An entity of any kind: a map of its field values, in which a child entity is held as a
 * DynamicEntity and a child collection as a List of them. The entity keeps track of the fields
 * changed since it was loaded and of its deleted state.
 */
public class DynamicEntity extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    private String entityName;

    private final Set<String> modifiedFields = new HashSet<String>();

    private boolean deletedEntity;

    private boolean fullEntity = true;

    public DynamicEntity(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getId() {
        return getString(EntityConstants.ID);
    }

    public void setId(String id) {
        put(EntityConstants.ID, id);
    }

    public Integer getEntityVersion() {
        Long version = getLong(EntityConstants.ENTITY_VERSION);
        return version == null ? null : version.intValue();
    }

    /**
     * @return the reference number by which users know the entity.
     */
    public String getReference() {
        return getString(EntityConstants.REF_NO);
    }

    public boolean isNewEntity() {
        return EntityConstants.INTERNAL_STATUS_NEW.equals(get(EntityConstants.INTERNAL_STATUS));
    }

    /**
     * Records a change of the value; a value equal to the current one is no change (nor is an
     * empty text or list in place of none), nor is the form that shows the document (formId,
     * which the form composer puts).
     */
    @Override
    public Object put(String key, Object value) {
        Object old = super.put(key, value);
        if (!sameValue(old, value) && !"formId".equals(key)) {
            modifiedFields.add(key);
        }
        return old;
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public Set<String> getModifiedFields() {
        return modifiedFields;
    }

    public boolean isModifiedEntity() {
        return !modifiedFields.isEmpty();
    }

    /**
     * @return true when this entity or one of its child entities is modified, new or deleted.
     */
    public boolean isFullEntityModified() {
        if (isModifiedEntity() || deletedEntity) {
            return true;
        }
        for (DynamicEntity child : getChildEntities()) {
            if (child.isNewEntity() || child.isFullEntityModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forgets the changes of this entity and of its child entities.
     */
    public void clearAllModifiedInfo() {
        modifiedFields.clear();
        for (DynamicEntity child : getChildEntities()) {
            child.clearAllModifiedInfo();
        }
    }

    public boolean isDeletedEntity() {
        return deletedEntity;
    }

    public void setDeletedEntity() {
        deletedEntity = true;
    }

    public void setUnDeleted() {
        deletedEntity = false;
    }

    /**
     * @return false when only some of the fields were loaded.
     */
    public boolean isFullEntity() {
        return fullEntity;
    }

    public void setFullEntity(boolean fullEntity) {
        this.fullEntity = fullEntity;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public Boolean getBoolean(String key) {
        Object value = get(key);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        return Boolean.valueOf(value.toString());
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = getBoolean(key);
        return value == null ? defaultValue : value;
    }

    public Long getLong(String key) {
        Object value = get(key);
        if (value == null || value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : new BigDecimal(text).longValue();
    }

    public BigDecimal getBigDecimal(String key) {
        Object value = get(key);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String text = value.toString().trim();
        return text.isEmpty() ? null : new BigDecimal(text);
    }

    public DateTime getDateTime(String key) {
        return (DateTime) get(key);
    }

    public DynamicEntity getEntity(String key) {
        return (DynamicEntity) get(key);
    }

    @SuppressWarnings("unchecked")
    public Collection<DynamicEntity> getEntityCollection(String key) {
        return (Collection<DynamicEntity>) get(key);
    }

    /**
     * @return the child entities: those held directly and those in child collections.
     */
    public List<DynamicEntity> getChildEntities() {
        List<DynamicEntity> children = new ArrayList<DynamicEntity>();
        for (Object value : values()) {
            if (value instanceof DynamicEntity) {
                children.add((DynamicEntity) value);
            } else if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    if (item instanceof DynamicEntity) {
                        children.add((DynamicEntity) item);
                    }
                }
            }
        }
        return children;
    }

    /**
     * @return a copy of this entity and of its child entities, with the same changes recorded.
     */
    public DynamicEntity copy() {
        DynamicEntity copy = new DynamicEntity(entityName);
        for (Map.Entry<String, Object> e : entrySet()) {
            copy.superPut(e.getKey(), copyValue(e.getValue()));
        }
        copy.modifiedFields.addAll(modifiedFields);
        copy.deletedEntity = deletedEntity;
        copy.fullEntity = fullEntity;
        return copy;
    }

    /**
     * Sets a value without recording a change, as when the entity is read from the store.
     */
    public void superPut(String key, Object value) {
        super.put(key, value);
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicEntity) {
            return ((DynamicEntity) value).copy();
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (Collection<?>) value) {
                list.add(copyValue(item));
            }
            return list;
        }
        return value;
    }

    /**
     * Values are the same when equal, when both are blank, when both are numbers of equal value
     * (1 and 1.0), or when both are dates of the same instant ("2026-12-17" and "2026-12-17
     * 00:00:00", as a date box gives it back).
     */
    private static boolean sameValue(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (isBlank(a) && isBlank(b)) {
            return true;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        if (a instanceof DateTime && b instanceof DateTime) {
            TimeZone utc = TimeZone.getTimeZone("UTC");
            return ((DateTime) a).getMilliseconds(utc) == ((DateTime) b).getMilliseconds(utc);
        }
        return a != null && a.equals(b);
    }

    private static boolean isBlank(Object value) {
        return value == null || (value instanceof String && ((String) value).isEmpty())
                || (value instanceof Collection && ((Collection<?>) value).isEmpty());
    }

    /**
     * An entity is equal only to itself, so that it keeps its place in sets and selections of the
     * UI while its values change.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
