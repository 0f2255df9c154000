/*
 * Adds the document open in the current form composer to the user's favorites by dispatching an
 * AddToFavorite server action. It then reports the outcome with a localized message and, on
 * success, reloads the main window's favorites pane.
 */
package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.AddToFavorite;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.util.Map;

import org.zkoss.zk.ui.Executions;

/**
 * Add current document into user's favorite.
 */
public class AddDocToFavoriteAction implements UIAction {
    @SuppressWarnings("rawtypes")
    @Override
    public Object execute(Map<String, Object> actContext) {
        BaseFormComposer composer = (BaseFormComposer) actContext.get("$composer");
        DynamicEntity datasource = (DynamicEntity) (Object) composer.getDatasource();
        // No datasource, or an unsaved new entity, means there is no reference or id to store, so
        // nothing happens.
        if (datasource == null || datasource.isNewEntity()) {
            return null;
        }
        // The main window is looked up as fellow "mainWin" of the current desktop's first page.
        MainWin win = (MainWin) Executions.getCurrent().getDesktop().getFirstPage().getFellow("mainWin");
        String naviModuleId = win.getNaviModuleId();
        AddToFavorite actionContext = new AddToFavorite("favodoc", naviModuleId,
                datasource.getReference(), datasource.getId());
        actionContext.setRefModuleId(composer.getModule());
        actionContext.setDocVersion(String.valueOf(datasource.getEntityVersion()));
        try {
            ActionDispatcher.execute(actionContext);
            String result = (String) actionContext.getResultValue("result");
            // Result values are compared ignoring case; any other value, including null, shows the
            // failure message.
            if (AddToFavorite.RESULT_EXISTING.equalsIgnoreCase(result)) {
                MessageUtil.info(CbxUiUtils.getLabel("lbl.message.addToFavorite.exist"));
            } else if (AddToFavorite.RESULT_SUCCESS.equalsIgnoreCase(result)) {
                MessageUtil.info(CbxUiUtils.getLabel("lbl.message.addToFavorite.success"));
                win.getFavoritesPane().reload();
            } else {
                MessageUtil.info(CbxUiUtils.getLabel("lbl.message.addToFavorite.fail"));
            }
        } catch (ActionException e) {
            // Dispatch errors are converted by the handler and thrown.
            throw UIExceptionHandler.getInstance().handle(e);
        }
        return null;
    }

}
