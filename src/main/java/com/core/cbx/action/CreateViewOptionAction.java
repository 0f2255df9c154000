/*
 * Rejects a blank option name, then fills a fresh "ViewOption" dynamic entity from the context and
 * hands it back wrapped in a ViewOption under "result"; nothing is stored here.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.CreateViewOption;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.view.entity.ViewOption;

import org.apache.commons.lang.StringUtils;

/**
 * Creates a new, unsaved view option of the domain; it is stored with the view it is added to.
 */
public class CreateViewOptionAction extends BaseAction<CreateViewOption> {

    @Override
    protected void process(CreateViewOption ctx) throws ActionException {
        // A null, empty or whitespace-only name fails with a VALIDATION error before any entity is
        // made.
        if (StringUtils.isBlank(ctx.getOptionName())) {
            throw new ActionException(ActionException.VALIDATION, "A view option needs a name");
        }
        DynamicEntity option = DynamicEntityModel.createDynamicEntity("ViewOption");
        option.put("optionName", ctx.getOptionName());
        option.put("optionText", ctx.getOptionText());
        // A blank domain id leaves DOMAIN_ID unset rather than storing the blank text.
        if (StringUtils.isNotBlank(ctx.getDomainId())) {
            option.put(EntityConstants.DOMAIN_ID, ctx.getDomainId());
        }
        ctx.setResult("result", new ViewOption(option));
    }
}
