package com.core.cbx.data;

import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;

import java.io.File;

/**
 * Where uploaded files are kept: an attachment's filePath names its file under the folder
 * "files" of the data folder, and the thumbnail of a picture under "files/thumbnail". So
 * /static/&lt;filePath&gt; and /static/thumbnail/&lt;filePath&gt; are both paths under "files".
 */
public final class AttachmentFiles {

    public static final String FILES_FOLDER = "files";

    public static final String THUMBNAIL_FOLDER = "thumbnail";

    private AttachmentFiles() {
    }

    /**
     * @return the folder "files" of the data folder (the system property cbx.data.dir).
     */
    public static File getFolder() {
        return new File(System.getProperty(DynamicEntityModel.DATA_DIR_PROPERTY, "data"), FILES_FOLDER);
    }

    public static File getFile(String filePath) {
        return new File(getFolder(), filePath);
    }

    public static File getThumbnailFile(String filePath) {
        return new File(new File(getFolder(), THUMBNAIL_FOLDER), filePath);
    }

    /**
     * @return the filePath of the picture that stands for the document in a view (the thumbnail
     *         of its rows): the original of its first image field that has one, or null.
     */
    public static String thumbnailOf(DynamicEntity doc) {
        EntityDefinition def = EntityDefManager.findEntityDefinition(doc.getEntityName());
        if (def == null) {
            return null;
        }
        for (FieldDefinition field : def.getFields()) {
            Object image = doc.get(field.getId());
            if ("Image".equals(field.getEntityLookup()) && image instanceof DynamicEntity
                    && ((DynamicEntity) image).get("original") instanceof DynamicEntity) {
                String filePath = ((DynamicEntity) ((DynamicEntity) image).get("original")).getString("filePath");
                if (filePath != null) {
                    return filePath;
                }
            }
        }
        return null;
    }
}
