/*
 * Feeds ZK sub-model lookups from a named view: setViewName loads the view's definition through
 * the current main window, and each getSubModel call runs a simple search of that view and keeps
 * the first rows. The definition's search settings are changed in place before the list action is
 * dispatched, and the rows are refilled into this same model, which is then returned. setViewName
 * must run before any search, since getSubModel reads the loaded definition.
 */
package com.core.cbx.ui.zk.cul.model;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.view.entity.ViewDefinition;
import com.core.cbx.view.entity.ViewSearching;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.zkoss.zul.AbstractListModel;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListSubModel;

@SuppressWarnings({ "rawtypes" })
public class ViewListModel extends AbstractListModel implements ListSubModel, Serializable
{
    private String viewName;

    private String viewParams;

    // Loaded by setViewName; its search settings are overwritten by every getSubModel call.
    private ViewDefinition viewDefinition;

    private final List _data;

    /**
     * Constructor
     */
    public ViewListModel()
    {
        _data = new ArrayList();
    }

    public int getSize()
    {
        return _data.size();
    }

    public Object getElementAt(int index)
    {
        return _data.get(index);
    }

    public ListModel getSubModel(Object value, int nRows)
    {
        _data.clear();

        // Retrieve masters suitable to search phrase
        ViewSearching viewSearching = viewDefinition.getViewSearching();
        // Writes the typed text into the view's own search settings and switches off advanced
        // search, so later use of this definition sees these values too; a null value clears the
        // simple search field.
        viewSearching.setSimpleSearchField(value == null ? null : String.valueOf(value));
        viewSearching.setAdvancedSearch(false);
        // ListDataView wraps the definition; after dispatch its "result" value holds the matching
        // entities.
        ListDataView actionContext = new ListDataView(viewDefinition);
        try
        {
            ActionDispatcher.execute(actionContext);
            List<DynamicEntity> datas = (List<DynamicEntity>) actionContext.getResultValue("result");

            // Find filtered in subset
            int mr = getMaxNumberInSubModel(nRows);
            // Same cap as ActionListModel: nRows 5 keeps at most five rows, and a negative nRows
            // keeps up to 15.
            for (int i = 0; i < datas.size(); i++)
            {
                _data.add(datas.get(i));
                if (--mr <= 0)
                {
                    break;
                }
            }
        }
        catch (ActionException e)
        {
            // Action failures are turned into the UI handler's exception and rethrown; the model
            // is left empty because _data was cleared first.
            throw UIExceptionHandler.getInstance().handle(e);
        }

        return this;
    }

    public void removeAll(List datas)
    {
        _data.removeAll(datas);
    }

    /**
     * Returns the maximum number of items in each sub-model: <code>nRows</code>, or 15 when <code>nRows</code> is negative.
     */
    protected int getMaxNumberInSubModel(int nRows)
    {
        return nRows < 0 ? 15 : nRows;
    }

    public String getViewName()
    {
        return viewName;
    }

    public String getViewParams()
    {
        return viewParams;
    }

    public void setViewParams(String viewParams)
    {
        this.viewParams = viewParams;
    }

    public void setViewName(String viewName)
    {
        this.viewName = viewName;
        // Reloads the definition each time the name is set, so later searches use the new view.
        viewDefinition = MainWin.getCurrent().loadViewByName(viewName);
    }
}
