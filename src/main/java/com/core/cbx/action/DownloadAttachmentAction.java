/*
 * Resolves the attachment's stored filePath to a file through AttachmentFiles and puts an open
 * stream on it under "fileContent". The open helper is also used by the thumbnail download, which
 * passes its own file and name. Whoever takes the stream from the result must close it.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.DownloadAttachment;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.AttachmentFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens the file that the attachment's filePath names.
 */
public class DownloadAttachmentAction extends BaseAction<DownloadAttachment> {

    @Override
    protected void process(DownloadAttachment ctx) throws ActionException {
        String filePath = ctx.getAttachment().getString("filePath");
        // A missing filePath passes null to open, so it fails as NOT_FOUND and never reaches
        // AttachmentFiles.
        ctx.setResult("fileContent", open(filePath == null ? null : AttachmentFiles.getFile(filePath),
                ctx.getAttachment().getString("fileName")));
    }

    /**
     * @throws ActionException
     *             NOT_FOUND when there is no such file.
     */
    static InputStream open(File file, String name) throws ActionException {
        // A directory counts as no file as well.
        if (file == null || !file.isFile()) {
            throw new ActionException(ActionException.NOT_FOUND, "No stored file for " + name);
        }
        // The file can disappear between the check and the open, and that also ends as NOT_FOUND.
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new ActionException(ActionException.NOT_FOUND, "No stored file for " + name, e);
        }
    }
}
