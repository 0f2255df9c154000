/*
 * Chooses the cell renderer for a grid column. A non-blank custom class name takes priority and is
 * instantiated by reflection. Otherwise the column type is matched case-insensitively against the
 * built-in renderers, and unknown or null types fall back to DefaultCellRenderer. Every call
 * returns a new instance.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.exception.UIException;

import org.apache.commons.lang.StringUtils;

/**
 * <p>The Class CellRendererFactory.</p>
 *
 *
 */
public final class CellRendererFactory {

    /**
     * Instantiates a new cell renderer factory.
     */
    private CellRendererFactory(){};

    /**
     * The Class SingletonHolder.
     */
    static class SingletonHolder {

        /** The instance. */
        static CellRendererFactory instance = new CellRendererFactory();
    }

    /**
     * Gets the single instance of CellRendererFactory.
     * 
     * @return single instance of CellRendererFactory
     */
    public static CellRendererFactory getInstance() {
        // The holder class is first initialised here, so the single factory is created lazily on
        // the first getInstance call.
        return SingletonHolder.instance;
    }

    /**
     * Gets the cell renderer for the given column type or renderer class.
     * 
     * @param type
     * @param rendererClass
     * @return the cell renderer
     */
    @SuppressWarnings("unchecked")
	public CellRenderer getCellRenderer(String type, String rendererClass) {

        //if the is a renderer class, then new it.
        if(StringUtils.isNotBlank(rendererClass)) {
        	// The class must be loadable and have an accessible no-argument constructor; loading
        	// or instantiation failures are rethrown as UIException with code 000005.
        	try {
				Class<CellRenderer> cls = (Class<CellRenderer>) Class.forName(rendererClass);
				return cls.newInstance();
			} catch (ClassNotFoundException e) {
				throw new UIException("000005", "can not get CellRenderer: " +  rendererClass, e);
			} catch (InstantiationException e) {
				throw new UIException("000005", "can not get CellRenderer: " +  rendererClass, e);
			} catch (IllegalAccessException e) {
				throw new UIException("000005", "can not get CellRenderer: " +  rendererClass, e);
			}
        
        } else {//get the default CellRenderer
			// Type names match regardless of case, so "datetime" selects DateTimeCellRenderer
			// while "Date" selects DateCellRenderer.
			if ("Attach".equalsIgnoreCase(type)) {
				return new AttachCellRenderer();	
			} else if ("Button".equalsIgnoreCase(type)) {
				return new ButtonCellRenderer();	
			} else if ("Checkbox".equalsIgnoreCase(type)) {
				return new CheckboxCellRenderer();	
			} else if ("Date".equalsIgnoreCase(type)) {
				return new DateCellRenderer();	
			} else if ("Datetime".equalsIgnoreCase(type)) {
				return new DateTimeCellRenderer();	
			} else if("Decimal".equalsIgnoreCase(type)) {
	            return new DecimalCellRenderer();
			} else if ("Dropdown".equalsIgnoreCase(type)) {
				return new DropdownCellRenderer();
			} else if ("Hyperlink".equalsIgnoreCase(type)) {
				return new HyperlinkCellRenderer();
			} else if ("Icon".equalsIgnoreCase(type)) {
				return new IconCellRenderer();
			} else if ("Image".equalsIgnoreCase(type)) {
				return new ImageCellRenderer();
			} else if ("Label".equalsIgnoreCase(type)) {
				return new LabelCellRenderer();
			} else if ("Number".equalsIgnoreCase(type)) {
				return new NumberCellRenderer();
			} else if ("Password".equalsIgnoreCase(type)) {
				return new PasswordCellRenderer();
			} else if ("Radio".equalsIgnoreCase(type)) {
				return new RadioCellRenderer();
			} else if ("Text".equalsIgnoreCase(type)) {
				return new TextCellRenderer();
			} else if ("Textarea".equalsIgnoreCase(type)) {
				return new TextareaCellRenderer();
			} else if("RefNo".equalsIgnoreCase(type)) {
            	return new RefNoCellRenderer();
			} else if("Thumbnail".equalsIgnoreCase(type)) {
				return new ThumbnailCellRenderer();
			}else if("RadioGroup".equalsIgnoreCase(type)) {
				return new RadioGroupCellRenderer();
			}else if("Selection".equalsIgnoreCase(type)) {
				return new SelectionCellRenderer();
			}else if("HclGroup".equalsIgnoreCase(type)) {
				return new HclGroupCellRenderer();
			}else if("CpmSum".equalsIgnoreCase(type)) {
				return new CpmSumCellRenderer();
			}else if("CpmTask".equalsIgnoreCase(type)) {
				return new CpmTaskCellRenderer();
			}else if("Hybrid".equalsIgnoreCase(type)) {
				return new HybridCellRenderer();
			}else if("Popuplink".equalsIgnoreCase(type)) {
				return new PopuplinkCellRenderer();
			}
            else{
				// A null type also ends here, because equalsIgnoreCase returns false for null.
				return new DefaultCellRenderer();	
			}
        }
    }
}
