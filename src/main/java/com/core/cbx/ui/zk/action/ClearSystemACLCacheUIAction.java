/*
 * Clears the server's system ACL cache after the user confirms, then shows either a success prompt
 * or the error label from a failed dispatch. process records the id of a failing ActionException
 * in errorId, and popupPromptWin reads it on the same instance to pick one of the two messages.
 * The other overrides return label keys for the confirmation and prompt texts.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ClearSystemACLCache;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Clear the cache of the system acl on server level. The clearing is performed in process().
 * 
 */

public class ClearSystemACLCacheUIAction extends PopupUIAction {

    /**
     * Set only when the dispatch fails; ActionExecutor makes a new instance per run, so the field
     * starts null each time through it.
     */
    private String errorId = null;

    @Override
    protected boolean needConfirm() {
        return true;
    }

    /**
     * Clear cache by remoting the action to server.
     * 
     * @param actionContext
     */
    @Override
    protected void process(Map<String, Object> actionContext) {
        try {
            ClearSystemACLCache actionCtx = new ClearSystemACLCache();
            ActionDispatcher.execute(actionCtx);
            LogFactory.getLogger(ClearSystemACLCacheUIAction.class).debug("Cleared caches succesfully.");
        } catch (ActionException e) {
            // Kept for popupPromptWin before the handled exception is thrown.
            errorId = e.getId();
            throw UIExceptionHandler.getInstance().handle(e);
        }
    }

    @Override
    protected String getConfirmMessageContent() {
        return "lbl.message.confirm.clearSystemACLCache";
    }

    @Override
    protected String getConfirmMessageTitle() {
        return "lbl.title.confirm.clearSystemACLCache";
    }

    @Override
    protected String getPromptMessage(Map<String, Object> actionContext) {
        return "lbl.message.prompt.clearSystemACLCache";
    }

    @Override
    protected String getPromptTitle(Map<String, Object> actionContext) {
        return "lbl.title.prompt.clearSystemACLCache";
    }

    @Override
    protected void popupPromptWin(Map<String, Object> actionContext) {
        String msg = CbxUiUtils.getLabel(getPromptMessage(actionContext));
        String title = CbxUiUtils.getLabel(getPromptTitle(actionContext));
        // The stored error id is itself resolved as a label key.
        if (StringUtils.isNotBlank(errorId)) {
            MessageUtil.error(CbxUiUtils.getLabel(errorId), title);
        } else {
            MessageUtil.info(msg, title);
        }
    }

}
