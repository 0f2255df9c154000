/*
 * Renders a section definition as a section element holding a single-cell table with class
 * cbx-cls-region. The cell gets an optional title caption followed by a field table. Fields are
 * placed left to right across the columns given by the ratio list. Each field is passed to its own
 * transformer from TransformerFactory, which receives the current row after the column's width is
 * written to the context under fieldWidth.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class SectionTransformer implements UITransformer<SectionDef> {

    @Override
    public void transform(Element el, SectionDef conf, Document doc,
            Map<String, Object> context) {
        
        Element sec = TransformHelper.createSection(doc);
        sec.setAttribute("id", conf.getId());
        // Only an explicit true disables the section, so null or false leaves it enabled.
        if (Boolean.TRUE.equals(conf.isReadonly())) {
            sec.setAttribute("disabled", "true");
        }
        el.appendChild(sec);

        Element secTable = TransformHelper.createTable(doc);
        secTable.setAttribute("class", "cbx-cls-region");
        sec.appendChild(secTable);

        Element tr = TransformHelper.createTr(doc);
        secTable.appendChild(tr);

        Element td = TransformHelper.createTd(doc);
        tr.appendChild(td);
        
        
        // The title is shown unless hideTitle is exactly true, so null shows it.
        if (!Boolean.TRUE.equals(conf.getHideTitle())) {
            buildCaption(td, conf, doc);
        }

        // The caption is appended first, so it comes before the field table in the cell.
        buildFields(td, conf, doc, context);

    }

    // Build caption
    private void buildCaption(Element el, SectionDef conf, Document doc) {
        Element capCont = doc.createElement("div");
        el.appendChild(capCont);
        capCont.setAttribute("class", "cbx-section-title");

        Element lb = doc.createElement("label");
        capCont.appendChild(lb);
        lb.setAttribute("value", conf.getLabel());

    }

    // Build fields
    private void buildFields(Element el, SectionDef conf, Document doc,
            Map<String, Object> context) {
        // Create field table
        Element fieldTable = TransformHelper.createTable(doc);
        el.appendChild(fieldTable);

        Element fieldTableBody = TransformHelper.createTableBody(doc);
        fieldTable.appendChild(fieldTableBody);

        // Ratio gives one width per column, and with none set every field gets 100% and takes its
        // own row.
        String ratio = conf.getRatio();
        String[] ratios;
        if (StringUtils.isNotBlank(ratio)) {
            ratios = ratio.split(",");
        }
        else {
            ratios = new String[] { "100%" };
        }

        int colIndex = 0;
        Element curRow = null;
        // A null field list leaves the table body empty.
        if (conf.getFields() != null) {
            for (FieldDef fc : conf.getFields()) {
                if (colIndex == 0) {
                    curRow = TransformHelper.createTr(doc);
                    fieldTableBody.appendChild(curRow);
                }

                // The shared entry is overwritten for each field, so after the loop it holds the
                // last field's width.
                context.put("fieldWidth", ratios[colIndex]);

                // A raw UITransformer is used because the concrete field definition type varies.
                UITransformer fieldTran = (UITransformer) TransformerFactory
                        .getInstance().getTransformer(fc);
                fieldTran.transform(curRow, fc, doc, context);

                // Wraps to a new row after the last column. For example, ratio 30%,70% with three
                // fields puts fields one and two in row one at 30% and 70%, and field three alone
                // in row two at 30%.
                if (colIndex < ratios.length - 1) {
                    colIndex += 1;
                }
                else {
                    colIndex = 0;
                }

            }

        }
    }
}
