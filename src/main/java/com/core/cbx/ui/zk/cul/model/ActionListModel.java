/*
 * Supplies ZK sub-models for typed lookups: each getSubModel call runs the configured search
 * action with the typed value and keeps the first matching entities in an internal list. That list
 * is cleared and refilled in place, and the model itself is returned, so getSize and getElementAt
 * reflect only the latest search. setSearchAction and setSearchActionParam must be called before
 * the first search, since getSubModel passes both to the action executor.
 */
package com.core.cbx.ui.zk.cul.model;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.ActionExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zul.AbstractListModel;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListSubModel;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ActionListModel extends AbstractListModel implements ListSubModel, Serializable
{

    private String searchAction;

    private String searchActionParam;

	// Backing rows for getSize and getElementAt; the list object is kept for the model's life and
	// is emptied and refilled on every getSubModel call.
	private final List _data;

	/**
	 * Constructor
	 */
	public ActionListModel()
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
		Map<String, Object> actContext = new HashMap<String, Object>();
		// The search action receives the typed value under the key "searchFor".
		actContext.put("searchFor", value);
		List<DynamicEntity> datas = (List<DynamicEntity>) ActionExecutor.execute(searchAction, searchActionParam, actContext);

		// Find filtered in subset
		int mr = getMaxNumberInSubModel(nRows);
		// Copies rows until the cap is reached: with nRows 10 and 25 results, mr reaches 0 after
		// the tenth add and the loop stops; with nRows 0 one row is still kept, because the count
		// is checked only after the add.
		for (int i = 0; i < datas.size(); i++)
		{
			_data.add(datas.get(i));
			if (--mr <= 0)
			{
				break;
			}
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

    public String getSearchAction()
    {
        return searchAction;
    }

    public void setSearchAction(String searchAction)
    {
        this.searchAction = searchAction;
    }

    public String getSearchActionParam()
    {
        return searchActionParam;
    }

    public void setSearchActionParam(String searchActionParam)
    {
        this.searchActionParam = searchActionParam;
    }
}
