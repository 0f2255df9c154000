/*
 * Lays out groups side by side. It builds an hlayout with one vlayout column per ratio entry, or
 * one column when no ratio is given, then deals groups to the columns in turn. Section and Grid
 * groups are rendered by transformers from the factory, and CustGroup becomes an include. Other
 * types, and EmptyGroup, render nothing.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.CustGroupDef;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.schema.GroupDef;
import com.core.cbx.ui.schema.HlayoutDef;
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class HlayoutTransformer implements UITransformer<HlayoutDef> {

    @Override
    public void transform(Element el, HlayoutDef conf, Document doc, Map<String, Object> context) {

        Element hlayout = doc.createElement("hlayout");
        el.appendChild(hlayout);

        String ratio = conf.getRatio();
        Element[] columns;
        if (StringUtils.isNotBlank(ratio)) {
            // Only "%" is stripped from each entry. For example, "30%,70%" gives two vlayouts with
            // hflex "30" and "70".
            String[] ratios = ratio.split(",");
            columns = new Element[ratios.length];
            for (int i = 0; i < ratios.length; i++) {
                String rt = StringUtils.replace(ratios[i], "%", "");

                Element col = doc.createElement("vlayout");
                hlayout.appendChild(col);
                col.setAttribute("hflex", rt);

                columns[i] = col;
            }

        } else {
            Element col = doc.createElement("vlayout");
            hlayout.appendChild(col);

            columns = new Element[] { col };
        }

        // Starting at -1 puts the first group in column 0, and the index wraps around. For
        // example, with 2 columns, groups A, B and C land in 0, 1 and 0.
        int colIndex = -1;
        for (GroupDef g : conf.getItems()) {

            if (colIndex < columns.length - 1) {
                colIndex++;
            } else {
                colIndex = 0;
            }

            // An EmptyGroup still advances the column index, which leaves its slot empty.
            if ("EmptyGroup".equalsIgnoreCase(g.getType())) {
                continue;
            }

            transformGroup(columns[colIndex], g, doc, context);
        }
    }

    private void transformGroup(Element parent, GroupDef conf, Document doc, Map<String, Object> context) {

        // The Section match ignores case, but Grid and CustGroup must match exactly.
        if ("Section".equalsIgnoreCase(conf.getType())) {

            SectionTransformer sectionTran = (SectionTransformer) TransformerFactory.getInstance().getTransformer((SectionDef) conf);
            sectionTran.transform(parent, (SectionDef) conf, doc, context);

        } else if ("Grid".equals(conf.getType())) {
            GridTransformer gridTran = (GridTransformer) TransformerFactory.getInstance().getTransformer((GridDef) conf);
            gridTran.transform(parent, (GridDef) conf, doc, context);

        } else if ("CustGroup".equals(conf.getType())) {
            parent.appendChild(TransformHelper.createInclude(doc, ((CustGroupDef) conf).getInclude()));
        }
    }

}
