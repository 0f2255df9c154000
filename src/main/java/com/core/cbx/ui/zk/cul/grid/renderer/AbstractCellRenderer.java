/*
 * Renders grid cells and writes edits back into the row's entity map, as the base for the concrete
 * cell renderers. getFieldValue reads a column's value from the row, and getStatusName turns raw
 * status codes into display labels. registerSaveEvent picks a ZK event and a write-back strategy
 * from the column type. renderLabel combines both lookups to build a read-only label, or an Html
 * breadcrumb when the text holds arrow separators and label tokens. Subclasses implement render
 * and call these helpers; every helper assumes the row data is a Map, and some paths assume it is
 * a DynamicEntity.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.composer.GenericComposer;
import com.core.cbx.ui.zk.cul.CbxLabel;
import com.core.cbx.ui.zk.cul.event.CbxGridChangeEvent;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;
import com.core.cbx.ui.zk.cul.grid.BaseGrid;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.FieldValueGetter;
import com.core.cbx.ui.zk.util.FieldValueSetter;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Div;
import org.zkoss.zul.Html;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Row;

public abstract class AbstractCellRenderer implements CellRenderer {

    /**
     * Custom event that Image and Attach components fire with their new value as the event data;
     * the listeners registered below store that data directly in the row entity.
     */
    public static final String EVENT_ON_SET_COMP_VALUE = "onSetCompValue";
	/**
	 * Name of the getter that the default branch of registerSaveEvent calls by reflection, so that
	 * any component type exposing getValue() can be saved.
	 */
	private static final String METHOD_GET_VALUE = "getValue";
	
	// 右箭头标志
	private static final String RIGHT_ARROW = ">"; 
	
	// 匹配跳转类型标签的正则表达式
	private static final Pattern labelPattern = Pattern.compile("\\{lbl\\.[^\\}]+\\}");
	
	/**
	 * render the cell
	 * @param cell
	 * @param col
	 * @param data
	 */
    @Override
	public abstract void render(Cell cell, BaseColumn col, Object data);


    
    /**
     * The value path is the column mapping when it is non-blank, otherwise the column id; with a
     * blank mapping and id "qty", the path is "qty". The row data must be a Map or the cast fails.
     */
    protected static Object getFieldValue(BaseColumn col, Object data) {
    	
    	// 获取列取值路径
    	String dataIndex = StringUtils.defaultIfBlank(col.getMapping(), col.getId());
    	
    	// 获取列取值
    	return FieldValueGetter.getEntityFieldValue((Map<String, Object>)data, dataIndex);
    	
    }
    
    /**
     * 
     * @param fieldId 字段id
     * @param status 状态值
     * @param data 数据
     * @param grid Grid（用于获取作用域）
     * @return 状态的描述
     */
    protected String getStatusName(String fieldId, String status, Object data, BaseGrid grid) {
    	// Returns the input code unchanged unless the field id (compared case-insensitively) is
    	// status, poStatus, docStatus or editingStatus; a code for any other field passes through
    	// untouched.
    	String statusName = status;
    	Object composer = grid.getAttribute("composer");
    	String module = "";
    	// The module comes from a BaseFormComposer stored on the grid; without one it falls back
    	// to the row entity's name with a lowercase first letter, so "Vendor" becomes "vendor".
    	// That fallback requires the data to be a DynamicEntity.
    	if(composer != null && composer instanceof BaseFormComposer) {
    		module = ((BaseFormComposer)composer).getModule();
    	} else {
    		module = StringUtils.uncapitalize(((DynamicEntity) data).getEntityName());
    	}
		// status and poStatus labels are looked up per module, so they are translated only when a
		// module was found; docStatus and editingStatus use module-independent lookups.
		if(StringUtils.equalsIgnoreCase(fieldId, "status") && StringUtils.isNotBlank(module)) {
			statusName = CbxUiUtils.getStatusLabel(module, status);
		} else if(StringUtils.equalsIgnoreCase(fieldId, "docStatus")) {
			statusName = CbxUiUtils.getDocStatusLabel(status);
			
		} else if(StringUtils.equalsIgnoreCase(fieldId, "editingStatus")) {
			statusName = CbxUiUtils.getEditingStatusLabel(status);
		} else if(StringUtils.equalsIgnoreCase(fieldId, "poStatus") && StringUtils.isNotBlank(module)) {
			statusName = CbxUiUtils.getStatusLabel(module, status);
		}
		return statusName;
	}
    
    
    /**
	 * Register an event for the component, when the component's value changed,
	 * the data should be changed too.
	 * @param comp
	 * @param col
	 * @param data
	 */
    protected void registerSaveEvent(final Component comp, final BaseColumn col, final Object data) {
        // Column type (case-insensitive) decides the event and the target field. Only the final
        // fallback branch converts dates and notifies the grid, and only Radio, Checkbox, Dropdown
        // and that fallback honour the column mapping.
        if (col.getType().equalsIgnoreCase("Image")) {
            // Image and Attach both store the raw event data under the column id with a plain put,
            // bypassing the mapping path.
            comp.addEventListener(EVENT_ON_SET_COMP_VALUE, new EventListener<Event>() {

                public void onEvent(Event e) {
                    ((DynamicEntity)data).put(col.getId(), e.getData());
                }
            });
        } else if (col.getType().equalsIgnoreCase("Attach")) {
            comp.addEventListener(EVENT_ON_SET_COMP_VALUE, new EventListener<Event>() {

                public void onEvent(Event e) {
                    ((DynamicEntity)data).put(col.getId(), e.getData());
                }
            });
        } else if (col.getType().equalsIgnoreCase("Radio")) {
        	// Stores the checked state as a Boolean, using the mapping path when present and
        	// otherwise the column id.
        	comp.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {

        		@Override
        		public void onEvent(CheckEvent event) throws Exception {
        			if (!StringUtils.isBlank(col.getMapping())){
    					FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getMapping(), event.isChecked());
    				} else {
    					FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getId(), event.isChecked());
    				}
        		}
        	});
        } else if (col.getType().equalsIgnoreCase("RadioGroup")) {
            // Each radio in a group gets its own listener; only the radio being checked writes,
            // and it writes its own string value under the column id. Unchecking events are
            // ignored, so the last checked radio's value remains.
            comp.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {

                @Override
                public void onEvent(CheckEvent event) throws Exception {
                    if(event.isChecked()) {
                        String value = ((Radio)comp).getValue();
                        FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getId(), value);
                    }   
                }
            });
        } else if (col.getType().equalsIgnoreCase("Checkbox")) {
            comp.addEventListener(Events.ON_CHECK, new EventListener<CheckEvent>() {

                @Override
                public void onEvent(CheckEvent event) throws Exception {
                	if (!StringUtils.isBlank(col.getMapping())){
    					FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getMapping(), event.isChecked());
    				} else {
    					FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getId(), event.isChecked());
    				}
                }
            });
        } else if("Dropdown".equalsIgnoreCase(col.getType())) {
        	// Dropdown values are read through a reflective getData() call on the component. A
        	// component without that method makes the listener throw UIException when the
        	// selection changes.
        	comp.addEventListener(Events.ON_SELECT, new EventListener<Event>() {

                @Override
                public void onEvent(Event event) throws Exception {
                    try {
						Method m = comp.getClass().getMethod("getData");
						Object value = m.invoke(comp);
						if (!StringUtils.isBlank(col.getMapping())){
	    					FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getMapping(), value);
	    				} else {
	    					FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getId(), value);
	    				}
					} catch (NoSuchMethodException e) {
						throw new UIException("000005", "can not register event 'onChange' to component " + comp.toString() + "when render " + comp.toString(), e);
					}
                }
            });
        } else {
            // All other types save on change by reading getValue() reflectively. Errors from the
            // invoked getter itself are not wrapped and propagate from onEvent.
            comp.addEventListener(Events.ON_CHANGE, new EventListener<InputEvent>() {

                @Override
                public void onEvent(InputEvent event) throws Exception {
                    try {
						Method m = comp.getClass().getMethod(METHOD_GET_VALUE);
						Object value = m.invoke(comp);
						// Date values are converted into a DateTime. The month is shifted by one
						// because Calendar months start at 0, and milliseconds are scaled by
						// 1,000,000 to nanoseconds, so 250 ms becomes 250000000.
						if(value instanceof Date) {
							Calendar cal = Calendar.getInstance();
							cal.setTime((Date) value);
							value = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
									cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
									cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND) * 1000000);
						}
						if (!StringUtils.isBlank(col.getMapping())){
	    					FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getMapping(), value);
	    				} else {
	    					FieldValueSetter.setEntityFieldValue((Map <String, Object>) data, col.getId(), value);
	    				}
						
						// After the entity is updated, an onCbxGridChange event carrying the
						// column, component, new value and row entity is posted to the column's
						// grid, so grid listeners see the already-saved value.
						CbxGridChangeEvent evt = new CbxGridChangeEvent("onCbxGridChange",
								col.getGrid(), col, comp, value, (DynamicEntity) data);
						Events.postEvent(col.getGrid(), evt);
					} catch (NoSuchMethodException e) {
						throw new UIException("000012", "can not register event 'onChange' to component " + comp.toString() + "when render " + comp.toString(), e);
					}
                }
            });
        } 
         
    }
    
    /**
     * 渲染文本字段的内容
     * @param cell
     * @param col
     * @param data
     * @param renderer
     */
    @SuppressWarnings("unchecked")
	protected void renderLabel(Cell cell, BaseColumn col, Object data, String renderer) {

		// The cell must already be attached to a Row so that the grid and its stored composer can
		// be reached.
		final BaseGrid grid = ((BaseGrid) ((Row) cell.getParent()).getGrid());
		GenericComposer composer = ((GenericComposer) grid.getAttribute("composer"));
		String width = col.getCellWidth();
		Object value = getFieldValue(col, data);
		// Only String values go through status translation; non-status fields come back unchanged.
		if(value != null && value instanceof String) {
			value = getStatusName(col.getId(), (String) value, data, grid);
		}
		
		// 若cell内容包含右箭头标志且含有{lbl.xxx}标签，则以Html展现，最后一段加粗
		if (value instanceof String && ((String)value).contains(RIGHT_ARROW) && 
				(labelPattern.matcher((String)value).find())) { 
			// The Html branch runs only when the raw value contains both ">" and at least one
			// {lbl.…} token. Tokens are resolved before the last ">" is located, so the split
			// happens on the translated text.
			String labelStr = (String)value;
			
			// 处理多语言标签
			labelStr = CbxUiUtils.resolveMultiLingualToken(labelStr);
			// For "A > B > Item" this gives "A &gt; B &gt; " followed by "<b>Item</b>". Both parts
			// are escaped because the result is shown as raw Html.
			String first = StringEscapeUtils.escapeHtml(labelStr.substring(0, labelStr.lastIndexOf(RIGHT_ARROW) + 1)) + " ";
			String last = "<b>" + StringEscapeUtils.escapeHtml(labelStr.substring(labelStr.lastIndexOf(RIGHT_ARROW) + 1).trim()) + "</b>";

			labelStr = first + last;
			
			// The Div gets the same width and style class as a plain label, so both branches line
			// up in the column.
			Div div = new Div();
			div.appendChild(new Html(labelStr));
			div.setWidth(width);
			div.setSclass("cbx-label-field");
			cell.appendChild(div);
		} else { // 普通标签
			// A plain label receives the column format, renderer name, composer, combo key and
			// store for formatting; maxlength is applied only when the column sets one.
			CbxLabel label = new CbxLabel(value, col.getFormat(), renderer, composer, col.getComboKey(), col.getStore());
			label.setWidth(width);
			label.setSclass("cbx-label-field");
			if (col.getMaxlength() != null) {
				label.setMaxlength(col.getMaxlength());
			}
			cell.appendChild(label);
		}
	}
}
