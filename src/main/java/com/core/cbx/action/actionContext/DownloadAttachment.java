package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Opens the stored file of an "Attachment" entity. Result: "fileContent", an InputStream.
 */
public class DownloadAttachment extends BaseActionContext {

    private final DynamicEntity attachment;

    public DownloadAttachment(DynamicEntity attachment) {
        this.attachment = attachment;
    }

    public DynamicEntity getAttachment() {
        return attachment;
    }
}
