package com.core.cbx.action;

import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.AttachmentFiles;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.view.ViewQuery;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewOption;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Lists the entities the view shows (its entity, or the main entity of its module) as it is
 * searched now, restricted by the parameters; a CPM view lists them as the rows of their CPM. The
 * entities a row refers to (a single entity in a field) are the few fields kept with the row, so
 * they are marked as not full: who needs one whole loads it by its id. A row of a document with a
 * picture has it as "thumbnail" (its filePath), which the thumbnail column of a view shows.
 */
public class ListDataViewAction extends BaseAction<ListDataView> {

    @Override
    protected void process(ListDataView ctx) throws ActionException {
        ViewDefinition view = ctx.getViewDefinition();
        String entityName = view.getEntityName();
        if (StringUtils.isBlank(entityName)) {
            try {
                entityName = EntityDefManager.getMainEntityNameInModule(view.getModuleId());
            } catch (DataException e) {
                throw new ActionException(ActionException.NOT_FOUND, e.getMessage(), e);
            }
        }
        List<DynamicEntity> rows = ViewQuery.list(view, entityName, ViewQuery.paramRestrictions(ctx.getParams()));
        for (DynamicEntity row : rows) {
            for (Object value : row.values()) {
                if (value instanceof DynamicEntity) {
                    ((DynamicEntity) value).setFullEntity(false);
                }
            }
            String thumbnail = AttachmentFiles.thumbnailOf(row);
            if (thumbnail != null) {
                row.superPut("thumbnail", thumbnail);
            }
        }
        ctx.setResult("result", isCpmView(view) ? CpmTasks.trackerRows(rows) : rows);
    }

    private static boolean isCpmView(ViewDefinition view) {
        for (ViewOption option : view.getOptions()) {
            if ("CPM_VIEW".equals(option.getOptionName()) && Boolean.valueOf(option.getOptionText())) {
                return true;
            }
        }
        return false;
    }
}
