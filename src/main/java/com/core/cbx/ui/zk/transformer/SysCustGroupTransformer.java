/*
 * Renders a system custom group as a section holding one table cell, with an optional caption
 * above a grid of fields. The entry method returns early when there is no config or no fields, and
 * otherwise builds section, table, row and cell before handing that cell to the caption and field
 * builders. The field builder lays fields out left to right, starting a new row whenever the
 * column count from the ratio list is used up. Before each field transformer runs, it writes that
 * column's width into the shared context map.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.FieldDef;
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.schema.SysCustGroupDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class SysCustGroupTransformer implements UITransformer<SysCustGroupDef> {
	@Override
	public void transform(Element el, SysCustGroupDef conf, Document doc, Map<String, Object> context) {
		// An absent config or an empty field list adds nothing to the parent, not even an empty
		// section.
		if (conf == null || CollectionUtils.isEmpty(conf.getFields())) {
			return;
		}
		Element sec = TransformHelper.createSection(doc);
		sec.setAttribute("id", conf.getId());
		// Only an explicit Boolean.TRUE disables the section, so a null readonly flag leaves it
		// enabled.
		if (Boolean.TRUE.equals(conf.isReadonly())){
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
		
		// The caption is skipped only when hideTitle is exactly TRUE, so null still shows it.
		if (!Boolean.TRUE.equals(conf.getHideTitle())){
			buildCaption(td, conf, doc);
		}
		buildFields(td, conf, doc, context);
	}
	
	private void buildCaption(Element el, SectionDef conf, Document doc){
		Element capCont = doc.createElement("div");
		el.appendChild(capCont);
		capCont.setAttribute("class", "cbx-section-title");

		Element lb = doc.createElement("label");
		capCont.appendChild(lb);
		lb.setAttribute("value", conf.getLabel());
	}
	
	private void buildFields(Element el, SectionDef conf, Document doc, Map<String, Object> context){
		Element fieldTable = TransformHelper.createTable(doc);
		el.appendChild(fieldTable);
		
		Element fieldTableBody = TransformHelper.createTableBody(doc);
		fieldTable.appendChild(fieldTableBody);

		// The ratio string gives both the column count and each column's width; with no ratio,
		// there is a single full-width column.
		String ratio = conf.getRatio();
		String[] ratios;
		if (StringUtils.isNotBlank(ratio)){
			ratios = ratio.split(",");
		} else {
			ratios = new String[]{"100%"};
		}
		int colIndex = 0;
		Element curRow = null;
		if (conf.getFields() != null){
			for (FieldDef fc: conf.getFields()){
				// A new row is opened each time the column index wraps back to zero. For example,
				// with "30%,70%" and three fields, fields one and two share a row and field three
				// starts a second row with width "30%".
				if (colIndex == 0){
					curRow = TransformHelper.createTr(doc);
					fieldTableBody.appendChild(curRow);
				}
				// This overwrites the previous field's value in the shared map, so the field
				// transformer called next reads the width of its own column.
				context.put("fieldWidth", ratios[colIndex]);
				UITransformer fieldTran = TransformerFactory.getInstance().getTransformer(fc);
				fieldTran.transform(curRow, fc, doc, context);
				if (colIndex < ratios.length - 1){
					colIndex = colIndex + 1;
				} else {
					colIndex = 0;
				}
			}
		}
	}
}
