/*
 * Reads sample_form.xml from this package through the XStream that UiDefinitionUtil supplies, then
 * checks that each kind of element is bound to its definition class. The checks cover the form's
 * attributes, dropdown stores, menus with separators and groups, links, a section, a composite
 * field and a grid.
 */
package com.core.cbx.ui.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

public class UiDefinitionUtilTest {

    @Test
    public void loadsFormDefinitionWithSectionGridAndToolbar() throws Exception {
        FormDef form;
        try (InputStream in = getClass().getResourceAsStream("sample_form.xml")) {
            // The stream is closed by try-with-resources once parsing ends.
            form = (FormDef) UiDefinitionUtil.getXStream().fromXML(in);
        }
        assertEquals("poForm", form.getId());
        assertEquals("1", form.getVersion());
        assertEquals("LoadCodeListByBookNameAction", form.getDropdownStores().get(0).getAction());

        MenubarDef menubar = (MenubarDef) form.getToolbar().getItems().get(0);
        assertEquals("SaveDocAction", ((MenuItemDef) menubar.getMenus().get(0)).getAction());
        assertTrue(menubar.getMenus().get(1) instanceof MenuSeparatorDef);
        assertEquals("ListHistoryAction",
                ((MenuItemDef) ((MenuGroupDef) menubar.getMenus().get(2)).getItems().get(0)).getAction());
        assertEquals("favorites.png", ((LinkbarDef) form.getToolbar().getItems().get(1)).getItems().get(0).getImage());

        TabDef tab = form.getTabGroup().getTabs().get(0);
        SectionDef section = (SectionDef) tab.getItems().get(0);
        // readonly is a Boolean, so it is compared with Boolean.TRUE rather than tested as a
        // primitive.
        assertEquals(Boolean.TRUE, section.isReadonly());
        assertEquals(Integer.valueOf(20), section.getFields().get(0).getMaxLength());
        assertEquals("amount", ((CompositFieldDef) section.getFields().get(1)).getFields().get(0).getId());

        GridDef grid = (GridDef) tab.getItems().get(1);
        assertEquals("right", grid.getButtonbar().getAlign());
        assertEquals("AddItemAction", grid.getButtonbar().getFields().get(0).getAction());
        // Width and maxLength are Integer objects and are compared with boxed values.
        assertEquals(Integer.valueOf(120), grid.getColumns().get(0).getWidth());
    }
}
