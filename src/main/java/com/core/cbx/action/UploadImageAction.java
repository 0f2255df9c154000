package com.core.cbx.action;

import com.core.cbx.action.actionContext.UploadImage;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Works on a copy of the image, so that the UI sees a new value: a new original replaces the
 * picture and drops its mark-up; a new mark-up replaces the former one.
 */
public class UploadImageAction extends BaseAction<UploadImage> {

    @Override
    protected void process(UploadImage ctx) {
        DynamicEntity image = ctx.getImage() == null ? DynamicEntityModel.createDynamicEntity("Image")
                : ctx.getImage().copy();
        if (ctx.getOriginal() != null) {
            image.put("original", ctx.getOriginal());
            image.put("propFormat", null);
            image.put("withMarkUp", null);
        }
        if (ctx.getPropFormat() != null) {
            image.put("propFormat", ctx.getPropFormat());
        }
        if (ctx.getWithMarkUp() != null) {
            image.put("withMarkUp", ctx.getWithMarkUp());
        }
        ctx.setResult("docEntity", image);
    }
}
