/*
 * Resolves the thumbnail file of the attachment's filePath through AttachmentFiles and reuses
 * DownloadAttachmentAction.open. A missing path or file therefore fails as NOT_FOUND, with the
 * name prefixed by "thumbnail of".
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.DownloadThumbnail;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.AttachmentFiles;

/**
 * Opens the thumbnail written when the attachment was uploaded as a picture.
 */
public class DownloadThumbnailAction extends BaseAction<DownloadThumbnail> {

    @Override
    protected void process(DownloadThumbnail ctx) throws ActionException {
        String filePath = ctx.getAttachment().getString("filePath");
        ctx.setResult("fileContent", DownloadAttachmentAction.open(
                filePath == null ? null : AttachmentFiles.getThumbnailFile(filePath),
                "thumbnail of " + ctx.getAttachment().getString("fileName")));
    }
}
