package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Opens the thumbnail of an "Attachment" entity uploaded as a picture. Result: "fileContent", an
 * InputStream.
 */
public class DownloadThumbnail extends BaseActionContext {

    private final DynamicEntity attachment;

    public DownloadThumbnail(DynamicEntity attachment) {
        this.attachment = attachment;
    }

    public DynamicEntity getAttachment() {
        return attachment;
    }
}
