/*
 * Builds one tab panel from a tab config. Groups flagged for arrangement go into side-by-side
 * columns whose widths come from the ratio list, and the other groups stack in a vertical area
 * below. A spacer div and an audit footer close the panel. Each group is rendered by a transformer
 * chosen from its type string. Those transformers come from the factory, and all of them are given
 * the same document and context.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.schema.AbstractGroupDef;
import com.core.cbx.ui.schema.CustGroupDef;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.schema.GroupDef;
import com.core.cbx.ui.schema.HlayoutDef;
import com.core.cbx.ui.schema.SectionDef;
import com.core.cbx.ui.schema.SysCustGroupDef;
import com.core.cbx.ui.schema.TabDef;
import com.core.cbx.ui.zk.form.TransformHelper;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class TabTransformer implements UITransformer<TabDef> {
	private static final CNTLogger log = LogFactory
			.getLogger(TabTransformer.class);

	@Override
	public void transform(Element el, TabDef conf, Document doc,
			Map<String, Object> context) {
		Element tabpanel = TransformHelper.createCntTab(doc);
		el.appendChild(tabpanel);
		tabpanel.setAttribute("id", conf.getId());
		tabpanel.setAttribute("sclass", "cbx-form-panel");

		Element arrangementArea = doc.createElement("hlayout");
		tabpanel.appendChild(arrangementArea);
		// The column row has a fixed width, and each column's hflex divides that width by the
		// ratio weights.
		arrangementArea.setAttribute("width", "1080px");

		Element disarrangementArea = doc.createElement("vlayout");
		tabpanel.appendChild(disarrangementArea);

		Element[] columns;
		String ratio = conf.getRatio();
		if (StringUtils.isNotBlank(ratio)) {
			String[] ratios = ratio.split(",");
			columns = new Element[ratios.length];
			for (int i = 0; i < ratios.length; i++) {
				// The percent sign is removed, so "40%,60%" becomes flex weights 40 and 60.
				String rt = StringUtils.replace(ratios[i], "%", "");
				Element col = doc.createElement("vlayout");
				arrangementArea.appendChild(col);
				col.setAttribute("hflex", rt);
				columns[i] = col;
			}
		} else {
			Element col = doc.createElement("vlayout");
			arrangementArea.appendChild(col);
			columns = new Element[] { col };
		}
		// The index starts at -1 and is advanced before use, so the first arranged group lands in
		// column 0 and later ones wrap round the columns in turn.
		int colIndex = -1;
		for (GroupDef g : conf.getItems()) {
			// Each item must be an AbstractGroupDef for this cast to succeed, and only an explicit
			// TRUE arrangement sends a group into the columns.
			if (Boolean.TRUE.equals(((AbstractGroupDef) g).getArrangement())) {
				if (colIndex < columns.length - 1) {
					colIndex = colIndex + 1;
				} else {
					colIndex = 0;
				}
				// An empty group still advances the column index, so it leaves that column's slot
				// blank and shifts later groups by one column.
				if ("EmptyGroup".equalsIgnoreCase(g.getType())) {
					continue;
				}
				transformGroup(columns[colIndex], g, doc, context);
			} else {
				transformGroup(disarrangementArea, g, doc, context);
			}
		}
		Element clearDiv = doc.createElement("div");
		clearDiv.setAttribute("vflex", "1");
		tabpanel.appendChild(clearDiv);

		transformFooter(tabpanel, conf, doc, context);
	}

	/**
	 * Section and SysCustGroup are matched ignoring case, while Grid, CustGroup and Hlayout must
	 * match exactly. A type matching none of these adds nothing to the parent.
	 */
	private void transformGroup(Element parent, GroupDef conf, Document doc,
			Map<String, Object> context) {
		if ("Section".equalsIgnoreCase(conf.getType())) {
			SectionTransformer sectionTran = (SectionTransformer) TransformerFactory
					.getInstance().getTransformer((SectionDef) conf);
			sectionTran.transform(parent, (SectionDef) conf, doc, context);
		} else if ("Grid".equals(conf.getType())) {
			GridTransformer gridTran = (GridTransformer) TransformerFactory
					.getInstance().getTransformer((GridDef) conf);
			gridTran.transform(parent, (GridDef) conf, doc, context);
		} else if ("CustGroup".equals(conf.getType())) {
			// A custom group is not transformed. It becomes an include element that points at the
			// group's configured include.
			parent.appendChild(TransformHelper.createInclude(doc,
					((CustGroupDef) conf).getInclude()));
		} else if ("Hlayout".equals(conf.getType())) {
			HlayoutTransformer tran = (HlayoutTransformer) TransformerFactory
					.getInstance().getTransformer((HlayoutDef) conf);
			tran.transform(parent, (HlayoutDef) conf, doc, context);
		}
		if ("SysCustGroup".equalsIgnoreCase(conf.getType())) {
			log.debug("============================ Tab Transformer meet TYPE_SYSCUSTGROUP");
			@SuppressWarnings("unchecked")
			UITransformer<SysCustGroupDef> sectionTran = (UITransformer<SysCustGroupDef>) TransformerFactory
					.getInstance().getTransformer((SysCustGroupDef) conf);
			sectionTran.transform(parent, (SysCustGroupDef) conf, doc, context);
		}
	}

	/**
	 * The footer binds its creator, creation time, updater, update time and reference number
	 * attributes to data fields of the same names. Both user attributes bind to the name fields
	 * rather than to ids.
	 */
	private void transformFooter(Element parent, TabDef conf, Document doc,
			Map<String, Object> context) {
		Element footer = doc.createElement("cfooter");
		footer.setAttribute("createUser", TransformHelper.getDataBinding(
				"createUserName", null));
		footer.setAttribute("createdOn",
				TransformHelper.getDataBinding("createdOn", null));
		footer.setAttribute("updateUser", TransformHelper.getDataBinding(
				"updateUserName", null));
		footer.setAttribute("updatedOn",
				TransformHelper.getDataBinding("updatedOn", null));
		footer.setAttribute("refNo", TransformHelper.getDataBinding("refNo",
				null));
		parent.appendChild(footer);
	}
}
