package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Puts uploaded attachments into an "Image" entity (a new one when none is given): a new original
 * picture, which drops the former mark-up, or the mark-up made in the image editor (propFormat,
 * the annotation layer, and withMarkUp, the picture with it). Result: "docEntity", the updated
 * copy of the image.
 */
public class UploadImage extends BaseActionContext {

    private final DynamicEntity image;

    private DynamicEntity original;

    private DynamicEntity propFormat;

    private DynamicEntity withMarkUp;

    public UploadImage(DynamicEntity image) {
        this.image = image;
    }

    public DynamicEntity getImage() {
        return image;
    }

    public DynamicEntity getOriginal() {
        return original;
    }

    public void setOriginal(DynamicEntity original) {
        this.original = original;
    }

    public DynamicEntity getPropFormat() {
        return propFormat;
    }

    public void setPropFormat(DynamicEntity propFormat) {
        this.propFormat = propFormat;
    }

    public DynamicEntity getWithMarkUp() {
        return withMarkUp;
    }

    public void setWithMarkUp(DynamicEntity withMarkUp) {
        this.withMarkUp = withMarkUp;
    }
}
