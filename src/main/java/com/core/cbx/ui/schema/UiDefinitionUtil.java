package com.core.cbx.ui.schema;

import com.thoughtworks.xstream.XStream;

public final class UiDefinitionUtil {
	private UiDefinitionUtil() {}
	
	/**
	 * Builds a new XStream on every call with all UI definition aliases registered. Subtypes held
	 * only in interface-typed lists, such as GroupDef items, are recognised only if they are
	 * listed here. Only the schema classes may be created from the XML.
	 */
	public static XStream getXStream() {
		XStream xstream = new XStream();
		xstream.processAnnotations(new Class[] { FormDef.class, ColumnDef.class,
				DropdownStoreDef.class, FieldDef.class, FooterDef.class,
				GridDef.class, HeaderDef.class, SectionDef.class, TabDef.class,
				ToolbarDef.class, PopupWinDef.class, PopupCustomWinDef.class, CustGroupDef.class,
				CompositFieldDef.class, HlayoutDef.class, TabGroupDef.class,
				MenubarDef.class, MenuItemDef.class, MenuGroupDef.class,
				LinkbarDef.class, LinkDef.class, ViewGridDef.class, ButtonbarDef.class,
				CompositColumnDef.class, SysCustGroupDef.class, EmptyGroupDef.class, 
				MatrixGridDef.class, DynamicColumnDef.class, MenuSeparatorDef.class});
		xstream.allowTypesByWildcard(new String[] { "com.core.cbx.ui.schema.**" });
		return xstream;
	}
}
