/*
 * Combobox whose options are maps or DynamicEntities, loaded from a model or from a named action.
 * setModel keeps an unfiltered copy of the entries, then removes deleted and cascade-excluded
 * items, sorts them and adds a leading none entry. reloadModel rebuilds from that copy so the
 * cascade filter can be evaluated again. The selected value is held in data, resolved through
 * comboKey, and shown as text by getLabel using the format template. The action model loads on
 * create or when the box is enabled, and only once until setAction resets the loaded flag.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.action.GetCodelistDataSourceAction;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.ValueFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.mvel2.MVEL;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.ui.event.CreateEvent;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.OpenEvent;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.ext.Selectable;

public class CbxCombobox extends Combobox {
	
	public static final String DEFAULT_LABEL_FIELD = "- None -";
	public static final String DEFAULT_CODELIST_SORTING = "seqNo,name";
	public static final String DEFAULT_COMBOKEY = "id";
	
	private static final long serialVersionUID = 1L;
	private static final String SORT_ASC = "ASC";
	private static final String COMBO_KEY_ENTITY = "$entity";
	private static final String DEFAULT_SORTING = "name";
	

	/**
	 * When true, a none entry sits at index 0 of the model, and getLabel starts its search at
	 * index 1 to skip it.
	 */
	private boolean noneOption = true;
	private String bookName;
	/**
	 * The key read from each option map to get its value; the special value $entity means the
	 * option entity itself is the value.
	 */
	private String comboKey = DEFAULT_COMBOKEY;
	/**
	 * Label template filled from the option map by ValueFormatter; readonlyFormat replaces it
	 * while the box is disabled.
	 */
	private String format = "{refNo}";
	private String readonlyFormat;
	private String comboSorting;
	private Object data;
	
	/**
	 * The item picked in the last select request; its position among the children is used to find
	 * the matching model element.
	 */
	private transient Comboitem selItem;
	/**
	 * Text shown right after the last client selection, kept for callers through getLastCkVal.
	 */
	private String lastCkVal;
	private ListModel model;
	/**
	 * Unfiltered and unsorted copy of the last model's entries without the none entry, so
	 * reloadModel can filter again from scratch.
	 */
	private List originalList;
	
	private String cascadeExpr;
	private String action;
	private String actionParams;
	private boolean isModelLoaded;
	
	/**
	 * Sent to the client widget in renderProperties; starts at the UI utility's dropdown maximum.
	 */
	private int maxSize;
	
	public CbxCombobox(){
		setMaxSize(CbxUiUtils.getDropdownMaxSize());
		setItemRenderer(new CbxItemRenderer());
	}
	
	public CbxCombobox(boolean noneOption){
		this();
		this.noneOption = noneOption;
	}

	/**
	 * The model must be a ListModelList, because its inner list is copied and then filtered,
	 * sorted and prefixed with the none entry in place. The copy is taken first, so it never holds
	 * the none entry and reloads do not stack extra none entries.
	 */
	@Override
	public void setModel(ListModel model) {
		originalList = new ArrayList<Map<String,Object>>();
		if(model != null){
			List dataList = ((ListModelList)model).getInnerList();
			originalList.addAll(dataList);
			
			doFilter(dataList);
			doSorting(dataList);
			addNoneItem(dataList);
		}
		
		this.model = model;
		super.setModel(model);
	}
	
	/**
	 * An action that has not loaded yet is run only when the box is enabled; otherwise a cascade
	 * expression causes the current entries to be filtered again.
	 */
	@SuppressWarnings({"rawtypes","unchecked"})
	public void onCreate(CreateEvent event) {
		if(StringUtils.isNotBlank(action) && !isModelLoaded && !isDisabled()) {
			loadModelByAction();
		} else if(StringUtils.isNotBlank(getCascadeExpr())) {
			reloadModel();
		}
	}
	
	/**
	 * Wraps the saved originalList in a new model; setModel then copies it again before filtering,
	 * so the saved list is never cut down.
	 */
	public void reloadModel() {
		if(originalList==null){
			originalList = new ArrayList<Map<String,Object>>();
		}
		setModel(new ListModelList(originalList));
	}
	
	@SuppressWarnings({"rawtypes","unchecked"})
	private void addNoneItem(List dataList) {
		if(!noneOption){
			return ;
		}
		Map none = new HashMap();
		none.put(comboKey,null);
		none.put("label",DEFAULT_LABEL_FIELD);
			
		dataList.add(0,none);
	}
	
	@SuppressWarnings("rawtypes")
	private void doFilter(List dataList){
		if(CollectionUtils.isEmpty(dataList)){
			return;
		}
		GenericComposer composer =  ((GenericComposer)getAttribute("composer"));
		Map dataContext = (Map)getAttribute("currentEntity");
		boolean hasCascade= StringUtils.isNotBlank(cascadeExpr) && dataContext != null;
		String exp = cascadeExpr;
		if (hasCascade) {
			if(composer != null) {
				// Pushes the bound component values into their beans first, so the expression is
				// filled from up-to-date entity values.
				composer.getBinder().saveAll();
			}
			exp =  ValueFormatter.format(exp, dataContext);
		}
		// References prefixed with $ds. are filled from the composer's datasource after the prefix
		// is removed, but only when that datasource is not the current entity.
		if(hasCascade && StringUtils.contains(exp, "$ds.") && composer != null){
			Map datasource = composer.getDatasource();
			if(!datasource.equals(dataContext)){
				exp =  StringUtils.remove(exp ,"$ds.");
				exp =  ValueFormatter.format(exp, datasource);
			}
		}
		
		List filtered = new ArrayList();
		for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
			Object data = (Object) iterator.next();
			
			if(data instanceof DynamicEntity && ((DynamicEntity)data).isDeletedEntity()){
				filtered.add(data);
				continue;
			}
					
			if (hasCascade && (data instanceof Map) 
					&& !(Boolean) MVEL.eval(exp, data, Boolean.class)) {
				filtered.add(data);
			}						
		}
		
		// Items are gathered first and removed after the loop, which avoids changing the list
		// while iterating over it.
		dataList.removeAll(filtered);
	}
	
	
	/**
	 * Without a configured sorting, codelist actions sort by seqNo and then name, and all others
	 * sort by name. The default is written back to comboSorting, so later calls reuse it.
	 */
	private void doSorting(List dataList) {
		if(StringUtils.isBlank(comboSorting) 
				&& GetCodelistDataSourceAction.class.getSimpleName().equalsIgnoreCase(action)) {
			comboSorting = DEFAULT_CODELIST_SORTING;
		}
		else if(StringUtils.isBlank(comboSorting)) {
			comboSorting = DEFAULT_SORTING;
		}
		
		String[] sorts = comboSorting.split(",");
		if(sorts != null && sorts.length > 0){
			multipleSort(dataList, sorts);
		}
	}

	 
    @SuppressWarnings({"rawtypes","unchecked"})
    private static void multipleSort (List dataList, final String[] sorts) {
        // sort by each "field" or "field-direction" entry in turn
        Collections.sort (dataList, new Comparator () {
            // Each sort entry is compared in turn and the first difference decides. An entry such
            // as "name-DESC" splits at its first dash into field and direction; any direction
            // other than ASC reverses the result. With "seqNo,name", two items with seqNo 1 are
            // ordered by name.
            public int compare (Object o1, Object o2){
            	int ret =0;
                Map<String, Object> om1 = (Map) o1;
                Map<String, Object> om2 = (Map) o2;
                for(String sort : sorts){
	                String field = sort;
	                String position = SORT_ASC;
	                if(StringUtils.containsIgnoreCase(field,"-")){
		                position = StringUtils.substringAfter(field,"-");
		                field = StringUtils.substringBefore(field, "-");
	                }
	                Object o1v = om1.get(field);
	                Object o2v = om2.get(field);
	                ret = CbxUiUtils.compareField(o1v,o2v);
	                if(ret != 0){
	                	return SORT_ASC.equalsIgnoreCase(position) ? ret : -ret;
	                }
                }
                return ret;
            }
        });
    }


	public Object getData() {
		return data;
	}
	
	
	/**
	 * Stores the value and shows the label getLabel finds for it, which is "- None -" for null.
	 */
	public void setData(Object data) {
		this.data = data;
		setValue(getLabel(this.data));	
	}
	
	@SuppressWarnings({"unchecked","rawtypes"})
	@Override
	public void service(AuRequest request, boolean everError) {
		
		final String cmd = request.getCommand();
		
		// The open state is stored on the server before the event is posted, so listeners see the
		// new state.
		if(cmd.equals(Events.ON_OPEN)) {
			final OpenEvent evt = OpenEvent.getOpenEvent(request);
			setOpen(evt.isOpen());
			Events.postEvent(evt);
		} else if(cmd.equals(Events.ON_SELECT)) {
			final SelectEvent evt = SelectEvent.getSelectEvent(request);
			final Set selItems = evt.getSelectedItems();
			selItem = selItems != null && !selItems.isEmpty() ? (Comboitem) selItems.iterator().next() : null;
			if(selItem!=null){
				// On a selection, data is set directly rather than through setData, so the text
				// the client sent is kept and no label lookup runs.
				data = resolveSelectedData(selItem.getValue());
			}else{
				setData(null);
			}
			
			lastCkVal = this.getValue();
			// Model selection is synced after data so selection listeners on the model find the
			// new value.
			syncSelectionToModel();
			Events.postEvent(evt);
		} else {
			super.service(request, everError);
		}
		
	}

	/**
	 * With comboKey $entity, only a DynamicEntity counts as a value and anything else gives null;
	 * a non-Map value is used as it is; for a Map, the entry under comboKey is returned.
	 */
	private Object resolveSelectedData(Object value) {
		if(COMBO_KEY_ENTITY.equalsIgnoreCase(comboKey)){
			if(value instanceof DynamicEntity){
				return value;
			}
			return null;
		}
		if(!(value instanceof Map)){
			return value;
		}
		return ((Map)value).get(comboKey);
	}

	@SuppressWarnings({"unchecked","rawtypes"})
	private void syncSelectionToModel() {
		if(model instanceof Selectable){
			Selectable md = (Selectable)model;
			md.clearSelection();
			// Uses the index of the selected item among the children as the model index, which
			// relies on items being rendered in model order.
			if(selItem!=null) md.addToSelection(model.getElementAt(getChildren().indexOf(selItem)));
		}
	}

	/**
	 * Null returns the none label, and with comboKey $entity a Map value is formatted directly.
	 * Otherwise an empty or missing model returns null, and the model is searched for an item
	 * whose comboKey entry matches. A value not found also gives "- None -".
	 */
	@SuppressWarnings("rawtypes")
	public String getLabel(Object value) {
			
			String ft = format;
			if(isDisabled() && StringUtils.isNotBlank(readonlyFormat)){
				ft = readonlyFormat;
			}
			
			if(value == null){
				return DEFAULT_LABEL_FIELD;
			}
			
			// the value itself is the entity to format
			if(COMBO_KEY_ENTITY.equalsIgnoreCase(comboKey) && value instanceof Map) {
				return ValueFormatter.format(ft, (Map)value);
			}
			
			ListModel model  = getModel();
			if(model == null || model.getSize() == 0){
				return null;
			}
			
			String label = DEFAULT_LABEL_FIELD;
			
			int startIndex = 1;
			if(!noneOption)
				startIndex = 0;				
			
			for(int i=startIndex;i < model.getSize();i++) {
				final Map item = (Map) model.getElementAt(i);
				if(CbxUiUtils.isValueEquals(item.get(comboKey) ,value) ){
					label = ValueFormatter.format(ft, item);
					break;
				}
			}
			
			return label;
	}

	public void setBookName(String name) {
		this.bookName = name;
	}
	
	public String getBookName() {
		return bookName;
	}

	/**
	 * @return the readonlyFormat
	 */
	public String getReadonlyFormat() {
		return readonlyFormat;
	}

	/**
	 * @param readonlyFormat the readonlyFormat to set
	 */
	public void setReadonlyFormat(String readonlyFormat) {
		this.readonlyFormat = readonlyFormat;
	}

	/**
	 * @return the comboSorting
	 */
	public String getComboSorting() {
		return comboSorting;
	}

	/**
	 * @param comboSorting the comboSorting to set
	 */
	public void setComboSorting(String comboSorting) {
		this.comboSorting = comboSorting;
	}

	/**
	 * @return the comboKey
	 */
	public String getComboKey() {
		return comboKey;
	}

	/**
	 * @param comboKey the comboKey to set
	 */
	public void setComboKey(String comboKey) {
		this.comboKey = comboKey;
	}


	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	public String getCascadeExpr() {
		return cascadeExpr;
	}

	public void setCascadeExpr(String cascadeExpr) {
		this.cascadeExpr = cascadeExpr;
	}

	public String getAction() {
		return action;
	}

	/**
	 * Choosing the codelist action makes option entities themselves the value, and clearing the
	 * loaded flag makes the next create or enable run the new action.
	 */
	public void setAction(String action) {
		this.action = action;
		if(StringUtils.equalsIgnoreCase(action, GetCodelistDataSourceAction.class.getSimpleName())){
			this.comboKey = "$entity";
		}
		this.isModelLoaded = false;
	}
	
	public String getActionParams() {
		return this.actionParams;
	}
	
	public void setActionParams(String params) {
		this.actionParams = params;
	}
	
	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public boolean isModelLoaded() {
		return isModelLoaded;
	}

	public void setModelLoaded(boolean isModelLoaded) {
		this.isModelLoaded = isModelLoaded;
	}
	
	/**
	 * The action model is loaded lazily when a box that has not loaded yet goes from disabled to
	 * enabled; this runs before the state changes, so isDisabled still reports true during the
	 * load.
	 */
	public void setDisabled(boolean disabled) {
		if(!disabled && isDisabled() != disabled && !isModelLoaded && StringUtils.isNotBlank(action)) {
			loadModelByAction();
		}
		super.setDisabled(disabled);
	}
	
	@SuppressWarnings({"rawtypes","unchecked"})
	private void loadModelByAction() {
		Map<String, Object> actContext = new HashMap<>();
		actContext.put("fieldId", getId());
		actContext.put("mainEntity", getAttribute("mainEntity"));
		actContext.put("currentEntity", getAttribute("currentEntity"));
		
		Object result = ActionExecutor.execute(action, getActionParams(), actContext);
		if(result != null && (result instanceof List)) {
			setModel(new ListModelList((List)result));
			// Once the options exist, the stored data is shown as its label.
			setValue(getLabel(data));
		}
		isModelLoaded = true;
	}
	
	protected void renderProperties(ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);
		render(renderer, "maxSize", getMaxSize());
	}
	
	public String getLastCkVal() {
		return lastCkVal;
	}

	public void setNoneOption(boolean noneOption) {
		this.noneOption = noneOption;
	}

	public boolean isNoneOption() {
		return noneOption;
	}

}
