package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

import java.io.InputStream;

/**
 * Stores an uploaded file, and with needThumbnail a thumbnail of the picture it holds. Result:
 * "docEntity", the new "Attachment" entity (fileName, fileSize, filePath), or null when a
 * thumbnail is asked for and the file is no picture. The caller closes the data stream.
 */
public class UploadAttachment extends BaseActionContext {

    private final String fileName;

    private InputStream data;

    private boolean needThumbnail;

    public UploadAttachment(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getData() {
        return data;
    }

    public void setData(InputStream data) {
        this.data = data;
    }

    public boolean isNeedThumbnail() {
        return needThumbnail;
    }

    public void setNeedThumbnail(boolean needThumbnail) {
        this.needThumbnail = needThumbnail;
    }
}
