/*
 * The constructor loads every .xml file from each subfolder into a two-level map, keyed by entity
 * name and then by id, and only then runs the seeding. After that, get, all, put, remove and
 * entityNames are synchronized on the store, and put both updates the map and rewrites the
 * entity's file. One XStream from EntityXmlConverter is shared by loading, seeding and writing.
 */
package com.core.cbx.data;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds every stored entity in memory and writes each one, as an XML file, to
 * {@code <folder>/<entity name>/<id>.xml}. At start the folder is read back; the seed entities
 * shipped under data/seed on the class path are added once each (the folder's seeded.lst names
 * those already added, so a deleted seed entity stays deleted).
 */
final class EntityStore {

    /**
     * Used only to warn when the file of a removed entity cannot be deleted.
     */
    private static final CNTLogger log = LogFactory.getLogger(EntityStore.class);

    /**
     * Sits in the folder root beside the entity subfolders and holds one "entityName/id" key per
     * line.
     */
    private static final String SEEDED_LIST = "seeded.lst";

    private final File folder;

    private final XStream xstream = EntityXmlConverter.newXStream();

    /**
     * The outer key is the entity name and the inner key is the id. A LinkedHashMap keeps
     * insertion order, so all() returns entities in first-stored order, and putting an existing id
     * again keeps its old position.
     */
    private final Map<String, Map<String, DynamicEntity>> entities = new LinkedHashMap<String, Map<String, DynamicEntity>>();

    EntityStore(File folder) {
        this.folder = folder;
        // Creating the folder first lets listFiles succeed on a first run; listFiles can still
        // return null, which the loops treat as empty.
        folder.mkdirs();
        File[] kinds = folder.listFiles();
        for (File kind : kinds == null ? new File[0] : kinds) {
            // Only subfolders are scanned, so top-level files such as seeded.lst are never read as
            // entities.
            File[] files = kind.isDirectory() ? kind.listFiles() : null;
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().endsWith(".xml")) {
                    // Each file must hold exactly one entity; its table and key come from the
                    // entity's own name and id, not from the folder or file name.
                    DynamicEntity entity = (DynamicEntity) read(file);
                    table(entity.getEntityName()).put(entity.getId(), entity);
                }
            }
        }
        // Seeding runs after loading, so a seed entity not yet listed overwrites a stored entity
        // with the same name and id.
        seed();
    }

    private void seed() {
        File listFile = new File(folder, SEEDED_LIST);
        Set<String> seeded = new LinkedHashSet<String>();
        try {
            if (listFile.exists()) {
                seeded.addAll(Files.readAllLines(listFile.toPath(), StandardCharsets.UTF_8));
            }
            boolean added = false;
            // Seed files are processed in name order, and each holds an "entities" list.
            for (String path : ResourceFiles.list("data/seed")) {
                InputStream in = ResourceFiles.open(path);
                try {
                    @SuppressWarnings("unchecked")
                    List<DynamicEntity> list = (List<DynamicEntity>) xstream.fromXML(in);
                    for (DynamicEntity entity : list) {
                        // The key has the form Vendor/V001 and matches the lines of seeded.lst.
                        String key = entity.getEntityName() + "/" + entity.getId();
                        // add returns false for a key already listed or seen earlier in this run,
                        // so when two seed files share a key, only the first one by name is
                        // stored.
                        if (seeded.add(key)) {
                            put(entity);
                            added = true;
                        }
                    }
                } finally {
                    ResourceFiles.close(in);
                }
            }
            // The whole set, old keys included, is rewritten only when something new was seeded.
            if (added) {
                Files.write(listFile.toPath(), seeded, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Failures become unchecked and abort construction of the store.
            throw new IllegalStateException("Cannot seed the data folder " + folder, e);
        } catch (DataException e) {
            throw new IllegalStateException("Cannot seed the data folder " + folder, e);
        }
    }

    /**
     * Only loading and put create tables; get, all and remove look tables up directly, so asking
     * for an unknown name never adds it to entityNames.
     */
    private Map<String, DynamicEntity> table(String entityName) {
        Map<String, DynamicEntity> table = entities.get(entityName);
        if (table == null) {
            table = new LinkedHashMap<String, DynamicEntity>();
            entities.put(entityName, table);
        }
        return table;
    }

    /**
     * @return the stored entity itself (not a copy), or null.
     */
    synchronized DynamicEntity get(String entityName, String id) {
        Map<String, DynamicEntity> table = entities.get(entityName);
        return table == null || id == null ? null : table.get(id);
    }

    /**
     * @return the stored entities of the kind themselves (not copies), in the order stored.
     */
    synchronized List<DynamicEntity> all(String entityName) {
        Map<String, DynamicEntity> table = entities.get(entityName);
        // A fresh list, so later puts or removes do not change what the caller holds.
        return table == null ? Collections.<DynamicEntity>emptyList() : new ArrayList<DynamicEntity>(table.values());
    }

    /**
     * Stores the entity as it is and writes its file.
     */
    synchronized void put(DynamicEntity entity) throws DataException {
        table(entity.getEntityName()).put(entity.getId(), entity);
        File dir = new File(folder, entity.getEntityName());
        dir.mkdirs();
        File file = new File(dir, entity.getId() + ".xml");
        // Writing to a .tmp file and then moving it replaces the old file only once the new XML is
        // complete. A leftover .xml.tmp file does not end in ".xml", so loading skips it.
        File tmp = new File(dir, entity.getId() + ".xml.tmp");
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                xstream.toXML(entity, out);
            } finally {
                out.close();
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new DataException("Cannot write " + file, e);
        }
    }

    synchronized void remove(String entityName, String id) {
        Map<String, DynamicEntity> table = entities.get(entityName);
        // Removing an id that is not in memory does nothing. If the delete fails, the entity is
        // gone only from memory and is loaded again at the next start.
        if (table != null && table.remove(id) != null) {
            File file = new File(new File(folder, entityName), id + ".xml");
            if (!file.delete()) {
                log.warn("DATA", "Cannot delete " + file);
            }
        }
    }

    synchronized Collection<String> entityNames() {
        // Also lists names whose tables have become empty through removals.
        return new ArrayList<String>(entities.keySet());
    }

    /**
     * Called only while loading; read errors become unchecked.
     */
    private Object read(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return xstream.fromXML(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
