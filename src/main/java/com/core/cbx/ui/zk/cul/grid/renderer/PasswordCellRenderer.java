/*
 * Reuses the text cell rendering and then masks the input by switching the Textbox to the password
 * type.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import org.zkoss.zul.Cell;
import org.zkoss.zul.Textbox;

public class PasswordCellRenderer extends TextCellRenderer {
    private static final String TYPE_PASSWORD = "password";

    @Override
    public void render(Cell cell, BaseColumn col, Object data) {

        super.render(cell, col, data);

        // Only the first child is checked; if the parent put anything other than a Textbox first,
        // the cell stays unmasked.
        if (cell.getFirstChild() instanceof Textbox) {
            ((Textbox) cell.getFirstChild()).setType(TYPE_PASSWORD);
        }
    }
}
