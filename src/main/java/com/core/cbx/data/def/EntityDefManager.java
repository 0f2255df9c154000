/*
 * Builds one map of entity definitions, once, when the class is first used, from the XML files
 * listed under data/def. XStream turns each file into a list of EntityDefinition objects, and each
 * one is stored by its name. The static lookups all read this map. findEntityDefinition returns
 * null for an unknown name, while the methods built on getLatestEntityDefinition throw
 * DataException instead. Only one definition is kept per name, so the "latest" is simply the one
 * stored, and asking for any other version fails.
 */
package com.core.cbx.data.def;

import com.core.cbx.data.ResourceFiles;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.exception.DataException;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The entity definitions, read from the files under data/def on the class path (root element
 * "entityDefs" holding "entityDef" elements).
 */
public final class EntityDefManager {

    /**
     * Built during class initialisation, so an exception while reading the files surfaces at the
     * first use of the class.
     */
    private static final EntityDefManager INSTANCE = new EntityDefManager();

    /**
     * Keyed by entity name. A name met again in a later entry or file replaces the earlier
     * definition but keeps its first position in iteration order, which getMainEntityNameInModule
     * walks.
     */
    private final Map<String, EntityDefinition> definitions = new LinkedHashMap<String, EntityDefinition>();

    private EntityDefManager() {
        XStream xstream = new XStream();
        xstream.processAnnotations(new Class[] { EntityDefinition.class, FieldDefinition.class });
        // The root element is read as a plain list whose items are the entityDef elements mapped
        // by the annotations above.
        xstream.alias("entityDefs", java.util.ArrayList.class);
        // These are the types XStream may build while reading the files.
        xstream.allowTypes(new Class[] { EntityDefinition.class, FieldDefinition.class, java.util.ArrayList.class });
        for (String path : ResourceFiles.list("data/def")) {
            InputStream in = ResourceFiles.open(path);
            try {
                @SuppressWarnings("unchecked")
                List<EntityDefinition> defs = (List<EntityDefinition>) xstream.fromXML(in);
                for (EntityDefinition def : defs) {
                    definitions.put(def.getName(), def);
                }
            } finally {
                // Runs even when parsing throws, so every opened stream is handed back to be
                // closed.
                ResourceFiles.close(in);
            }
        }
    }

    public static EntityDefManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the definition, or null for an entity that has none.
     */
    public static EntityDefinition findEntityDefinition(String entityName) {
        // Returns null rather than throwing; callers that need a definition go through
        // getLatestEntityDefinition.
        return INSTANCE.definitions.get(entityName);
    }

    public static EntityDefinition getLatestEntityDefinition(String entityName) throws DataException {
        EntityDefinition def = findEntityDefinition(entityName);
        if (def == null) {
            throw new DataException("No definition of entity " + entityName);
        }
        return def;
    }

    public static int getLatestEntityVersion(String entityName) throws DataException {
        return getLatestEntityDefinition(entityName).getVersion();
    }

    /**
     * @throws DataException
     *             when the entity or the version has no definition.
     */
    public static FieldDefinition getFieldDefinition(String entityName, int version, String fieldId)
            throws DataException {
        EntityDefinition def = getLatestEntityDefinition(entityName);
        // Example: asking for version 1 when the stored definition has version 2 throws, while an
        // unknown field id with the right version returns null from getField.
        if (def.getVersion() != version) {
            throw new DataException("No definition of entity " + entityName + " version " + version);
        }
        return def.getField(fieldId);
    }

    /**
     * @return the name of the entity that holds the documents of the module.
     */
    public static String getMainEntityNameInModule(String module) throws DataException {
        for (EntityDefinition def : INSTANCE.definitions.values()) {
            // The first match in map order wins, so if two main entities share a module, the one
            // stored first is returned.
            if (def.isMain() && def.getModule().equals(module)) {
                return def.getName();
            }
        }
        throw new DataException("No main entity in module " + module);
    }

    public static String getModuleCodeByEntityName(String entityName) throws DataException {
        return getLatestEntityDefinition(entityName).getModule();
    }
}
