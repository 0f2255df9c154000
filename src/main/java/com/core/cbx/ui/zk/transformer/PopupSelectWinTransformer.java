/*
 * Builds a select popup window the same way as the edit popup: a window with a composer named from
 * client, project, module and id, holding a popup div. It then checks for a search section. Two
 * private helpers lay out table markup. buildSection arranges fields into rows by the ratio list,
 * puts a scaled width into the context and adds Search and Clear controls to the first full row.
 * buildGrid emits a table with one cell.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.AbstractPopupWinDef;
import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.zk.form.TransformException;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class PopupSelectWinTransformer implements
        UITransformer<AbstractPopupWinDef> {

    @Override
    public void transform(Element el, AbstractPopupWinDef conf, Document doc,
            Map<String, Object> context) {
        // client and project must be present because they are lowercased when the composer name is
        // built.
        String client = (String) context.get("client");
        String project = (String) context.get("project");
        String module = (String) context.get("module");

        Element popupWin = TransformHelper.createWindow(
                doc,
                conf.getId(),
                conf.getLabel(),
                TransformHelper.handlePopupWinWidth(conf.getSize()),
                TransformHelper.handlePopupWinHeight(conf.getSize()),
                String.format("com.core.cbx.%1$s.%2$s.%3$s.form.%4$sComposer",
                        client.toLowerCase(), project.toLowerCase(), module,
                        StringUtils.capitalize(conf.getId())));

        el.appendChild(popupWin);

        popupWin.appendChild(TransformHelper.createComposerName(doc));

        Element popupWinDiv = TransformHelper.createPopupWinDiv(doc);
        popupWin.appendChild(popupWinDiv);
        // Both flags start false and transform does not change them. The check below therefore
        // raises a TransformException naming the window id, after the window is already appended
        // to el.
        boolean existSection = false;
        boolean existGrid = false;

        if (!existSection) {
            throw new TransformException(
                    "Missing SearchForm in SelectPopupWin " + conf.getId());
        }

    }

    private void buildSection(Element el, SectionDef conf, Document doc,
            Map<String, Object> context) {
        Element table = TransformHelper.createTable(doc);
        el.appendChild(table);
        table.setAttribute("width", "100%");

        Element body = TransformHelper.createTableBody(doc);
        table.appendChild(body);

        // Ratio is a comma list of percentages, one per column, and with none set a single 80%
        // column is used.
        String ratio = conf.getRatio();
        String[] ratios;
        if (StringUtils.isNotBlank(ratio)) {
            ratios = ratio.split(",");
        }
        else {
            ratios = new String[] { "80%" };
        }

        int colIndex = 0;
        boolean isFirstRow = true;
        Element curRow = null;
        if (conf.getFields() != null) {
            for (FieldDef fc : conf.getFields()) {
                if (colIndex == 0) {
                    // Create a new tr element for every row
                    curRow = TransformHelper.createTr(doc);
                    body.appendChild(curRow);
                }
                // Calculate the field element width
                int w = Integer.parseInt(StringUtils.substringBeforeLast(
                        ratios[colIndex], "%"));
                // Integer division scales the column share to four fifths: 80 gives 64%, and 33
                // gives 24% because 33/5 is 6. A ratio without a number before % makes the parse
                // above throw NumberFormatException.
                String width = ((w / 5) * 4) + "%";
                // Add the field width to transform context as a parameter,
                // field element will read the parameter when transforming.
                context.put("fieldWidth", width);

                // If the field is not last field, process next one
                if (colIndex < ratios.length - 1) {
                    // Columns other than the last only advance the index, so a trailing partial
                    // row never gets the controls. The loop sets fieldWidth but appends no markup
                    // for the field itself.
                    colIndex += 1;
                    continue;
                }

                // The last column, add search button and clear hyperlink
                if (isFirstRow) {
                    // Trace for ratio 50%,50% with three fields: each field gets fieldWidth 40%.
                    // Fields one and two share row one, and the Search and Clear cells are added
                    // when field two completes it. Field three opens row two, which gets no
                    // controls.
                    Element searchBtn = TransformHelper.createTd(doc);
                    curRow.appendChild(searchBtn);
                    searchBtn.setAttribute("width", "10%");
                    searchBtn.appendChild(TransformHelper.createButton(doc,
                            "searchBtn", "Search", null, false));
                    Element clearLink = TransformHelper.createTd(doc);
                    curRow.appendChild(clearLink);
                    clearLink.setAttribute("width", "10%");
                    clearLink.appendChild(TransformHelper.createHyperlink(doc,
                            "clearLink", false, "Clear"));
                    // Clearing the flag limits the controls to the first full row.
                    isFirstRow = false;
                }
                // Resetting to zero makes the next field open a new row.
                colIndex = 0;
            }
        }
    }

    private void buildGrid(Element el, GridDef conf, Document doc,
            Map<String, Object> context) {
        // Emits a full-width table with one row and one empty cell, without reading conf or
        // context.
        Element table = TransformHelper.createTable(doc);
        el.appendChild(table);
        table.setAttribute("width", "100%");

        Element body = TransformHelper.createTableBody(doc);
        table.appendChild(body);

        Element tr = TransformHelper.createTr(doc);
        body.appendChild(tr);
        Element td = TransformHelper.createTd(doc);
        tr.appendChild(td);
    }

}
