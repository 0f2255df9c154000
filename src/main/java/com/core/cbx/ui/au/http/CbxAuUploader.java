/*
 * Overrides the ZK upload error handler so that an upload over the size limit returns a localized
 * label message, while every other error keeps the default ZK handling.
 */
package com.core.cbx.ui.au.http;

import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.apache.commons.fileupload.FileUploadBase;
import org.zkoss.zk.au.http.AuUploader;

/**
 * 覆写zkoss 中的AuUploader
 */

public class CbxAuUploader extends AuUploader {
    
    /**
     * 覆写文件上传错误处理，支持CBX的国际化处理
     */
    @Override
    protected String handleError(Throwable ex) {
        if (ex instanceof FileUploadBase.SizeLimitExceededException) {
            return CbxUiUtils.getLabel("lbl.message.common.uploadOverLimit");
        }
        else {
            return super.handleError(ex);
        }
    }
}
