package com.core.cbx.data;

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
}
