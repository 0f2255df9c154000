/*
 * Shows a hierarchical code list as one labelled row per level: a combobox per level when
 * editable, or a read-only label per level when disabled. init looks up the definition through an
 * action, using the current form's module and hclName. It keeps only the levels whose type level
 * is within the returned ssl, or every level when disableSSL is set, and then render builds the
 * rows and fills them from value. Each level's choices are the children of the node chosen one
 * level above. A combobox selection stores the chosen entity, empties the lower levels and posts
 * onChange on the group. setValue and setDisabled redraw only after the first render has set
 * isInit.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.FindHclMetaInfo;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.hcl.HclDef;
import com.core.cbx.hcl.HclLevel;
import com.core.cbx.hcl.HclNode;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.composer.BaseFormComposer;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zhtml.Table;
import org.zkoss.zhtml.Td;
import org.zkoss.zhtml.Tr;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.event.CreateEvent;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Vlayout;

/**
 * The group of HCL comboboxs.
 *
 */
public class HclGroup extends Vlayout implements Disable {

	private static final long serialVersionUID = 2752736552510614678L;

	private static final String HCL_LABEL_COLON = ":";

	private static final String HCl_GROUP_LABEL_CSS = "cbx-hcl-label";

	private static final String HCL_GROUP_COMBO_FORMAT = "{code} - {name}";

	private static final String COMBOBOX_WIDTH = "200px";

	private static final String CSS_READONLY = "readonly";

	private final CNTLogger logger = LogFactory.getLogger(HclGroup.class);

	private String hclName;

	private HclDef hclDef;

	/**
	 * Levels that are actually shown, in definition order; index i matches index i of
	 * levelComboboxs or levelLabels and level number i + 1.
	 */
	private final List<HclLevel> renderHclLevels = new ArrayList<HclLevel>();

	/**
	 * Filled only when rendered editable; null until the first render with a definition.
	 */
	private List<CbxCombobox> levelComboboxs;

	/**
	 * Filled only when rendered disabled; the two lists are never both populated by one
	 * renderLevels pass.
	 */
	private List<CbxLabel> levelLabels;

	/**
	 * Any object may be stored, but renderValue only expands a DynamicEntity node into a per-level
	 * path.
	 */
	private Object value;

	/**
	 * Set by render even when no definition was found; it gates redraws in setValue and
	 * setDisabled and the child removal in renderLevels.
	 */
	private boolean isInit;
	
	private boolean disabled;

	private boolean mandatory;

	private String format;

	/**
	 * Read only in init, so it must be set before init runs for it to affect which levels are
	 * shown.
	 */
	private boolean disableSSL;

	public void onCreate(CreateEvent event) {
		init();
	}

	public void init() {
		String module = getModule();
		FindHclMetaInfo findHclMetaInfo = new FindHclMetaInfo(module, hclName);
		try {
			ActionDispatcher.execute(findHclMetaInfo);
		} catch (ActionException e) {
			// The handler's returned exception is thrown, so init stops before hclDef is
			// reassigned or anything is rendered.
			throw UIExceptionHandler.getInstance().handle(e);
		}
		hclDef = findHclMetaInfo.getHclDef();
		int ssl = findHclMetaInfo.getSsl();
		logger.debug("++++++++++++++ load HCL: " + hclName + ", module: " + module + ", ssl: " + ssl + ", isNull(hclDef): " + (hclDef == null));
		if (hclDef != null) {
			// Cleared first so that calling init again does not append the same levels twice.
			renderHclLevels.clear();
			List<HclLevel> hclLevels = hclDef.getHclLevels();
			for(HclLevel hclLevel : hclLevels) {
				if (disableSSL) {
					renderHclLevels.add(hclLevel);
				} else {
					// Example: with ssl 2 and levels of type level 1, 2 and 3, only the first two
					// are rendered.
					if (hclLevel.getTypeLevel() <= ssl) {
						renderHclLevels.add(hclLevel);
					}
				}
			}
		}
		// Runs even when no definition was found; render then only logs and sets isInit.
		render();
	}

	/**
	 * Yields the open form's module only when the main window is in FORM status; otherwise null is
	 * passed to the lookup.
	 */
	private String getModule() {
		Component mainPanel = MainWin.getCurrent().getMainPanel();
		if (mainPanel != null && MainWin.getCurrent().getStatus() == MainWin.Status.FORM) {
			BaseFormComposer form = (BaseFormComposer) mainPanel.getAttribute("$c");
			return form.getModule();
		} else {
			return null;
		}
	}

	public void render() {
		if (hclDef != null) {
			levelComboboxs = new ArrayList<CbxCombobox>();
			levelLabels = new ArrayList<CbxLabel>();
			renderLevels();
			renderValue();
		} else {
			logger.debug("++++++++++++++ " + getId() + ": Can't find HCL by " + hclName);
		}
		isInit = true;
	}

	/**
	 * Rebuilds each level's options from the node picked above it, then selects the node from
	 * value for that level.
	 */
	private void renderValue() {
		if (hclDef == null) {
			return;
		}
		List<HclNode> values = new ArrayList<HclNode>();
		if (value != null && value instanceof DynamicEntity) {
			DynamicEntity hclNodeEntity = (DynamicEntity) value;
			// Ancestors come first and the value node is appended last, so values[i] is the node
			// for level i + 1. Example: a level-3 node whose lineage holds two ancestors gives
			// [root, child, node].
			HclNode[] hclNodes = hclDef.findNodesByLineage(hclNodeEntity.getString("lineage"));
			for(HclNode lineageHclNode : hclNodes) {
				values.add(lineageHclNode);
			}
			values.add(hclDef.findNodeById(hclNodeEntity.getId()));
		}
		HclNode hclNode = null;
		for(int i = 0; i < renderHclLevels.size(); i++) {
			logger.debug("++++++++++++++++++++++++ render level: " + (i + 1) + ", isNull: " + (hclNode == null));
			// Level 1 ignores this parent and always lists the root nodes.
			DynamicEntity nodeEntity = hclNode == null ? null : hclNode.getHclNodeEntity();
			reloadLevelComboboxModel(i + 1, nodeEntity);
			if (values.size() > i) {
				hclNode = values.get(i);
				if (disabled) {
					// Disabled labels get their id through a posted onChange event rather than a
					// direct setter.
					Events.postEvent("onChange", levelLabels.get(i), hclNode.getId());
				} else {
					levelComboboxs.get(i).setData(hclNode.getId());
				}
			} else {
				// In editable mode, a path shorter than the levels empties the remaining
				// comboboxes and nulls the parent, so deeper levels get no options; in disabled
				// mode hclNode keeps the last node, so the next label still receives its children.
				if (!disabled) {
					levelComboboxs.get(i).setData(null);
					hclNode = null;
				}
			}
		}
	}

	/**
	 * After a selection at 0-based index position, reloads the next level from curNode's children
	 * and empties it. Each later level gets a null parent and is cleared. Example: with three
	 * levels and position 0, index 1 lists curNode's children and index 2 ends up empty.
	 */
	private void resetAfter(int position, DynamicEntity curNode) {
		DynamicEntity node = curNode;
		for(int i = position + 1; i < renderHclLevels.size(); i++) {
			logger.debug("++++++++++++++++++++++++ render level " + (i + 1) + "  " + node);
			reloadLevelComboboxModel(i + 1, node);
			levelComboboxs.get(i).setData(null);
			node = null;
		}
	}

	/**
	 * level is 1-based; the component list is indexed with level - 1.
	 */
	private void reloadLevelComboboxModel(int level, DynamicEntity node) {
		List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
		if (1 == level) {
			List<HclNode> hclNodes = hclDef.getRootNodes();
			for(HclNode hclNode : hclNodes) {
				nodes.add(hclNode.getHclNodeEntity());
			}
		} else {
			if (node != null) {
				HclNode hclNode = hclDef.findNodeById(node.getId());
				List<HclNode> childNodes = hclNode.getChildNodes();
				for(HclNode chlidNode : childNodes) {
					nodes.add(chlidNode.getHclNodeEntity());
				}
			}
		}
		logger.debug("++++++++++++++++++++++++ find nodes " + level + "  " + nodes.size());
		if (CollectionUtils.isNotEmpty(nodes)) {
			if (disabled) {
				levelLabels.get(level - 1).setStore(nodes);
			} else {
				levelComboboxs.get(level - 1).setModel(new ListModelList(nodes));
			}
		} else {
			// With no options, an editable combobox's existing model is emptied in place; a
			// disabled label keeps its previous store.
			if (!disabled) {
				((ListModelList) levelComboboxs.get(level - 1).getModel()).clear();
			}
		}
	}

	private void renderLevels() {
		if (isInit) {
			// On a redraw, the old table is removed and the component lists are emptied before new
			// components are added to them.
			Components.removeAllChildren(HclGroup.this);
			// drop the components of the previous rendering
			if (levelComboboxs != null) {
				levelComboboxs.clear();
			}
			if (levelLabels != null) {
				levelLabels.clear();
			}
		}
		if (renderHclLevels.size() == 0) {
			return;
		}
		Table tbl = new Table();
		tbl.setSclass( "cbx-layout-table");
		for(int i=0; i < renderHclLevels.size(); i++) {
			Tr tr = new Tr();
			tbl.appendChild(tr);
			Td tdl = new Td();
			tdl.setSclass("cbx-field-label hclgroup");
			tdl.setStyle("width: 111px;");
			Td tdv = new Td();
			tdv.setSclass("cbx-field-value hclgroup");
			tdv.setStyle("width: 220px;");
			tr.appendChild(tdl);
			tr.appendChild(tdv);
			
			Div labelContainer = new Div();
			labelContainer.setSclass("ct");
			// The mandatory marker is only shown in editable mode.
			if( mandatory && !disabled) {
				labelContainer.setSclass("ct mandatory-label");
			}
			tdl.appendChild(labelContainer);
			renderLevel(renderHclLevels.get(i), labelContainer, tdv, i);
		}
		appendChild(tbl);
	}

	/**
	 * level is the 0-based row index; the selection listener closes over it.
	 */
	private void renderLevel(HclLevel hclLevel, Div labelContainer, Td valueContainer, int level) {
		Label label = new Label();
		label.setSclass(HCl_GROUP_LABEL_CSS);
		labelContainer.appendChild(label);
		String lbl = hclLevel.getName();
		// Names starting with "lbl." are resource keys resolved for the current locale; any other
		// name is shown as it is.
		if (lbl != null && lbl.startsWith("lbl.")) {
			lbl = LabelManager.getInstance().getLabel(lbl, CbxUiUtils.getCurrentLocale());
		}
		label.setValue(lbl + HCL_LABEL_COLON);
		if (!disabled) {
			CbxCombobox combobox = new CbxCombobox();
			combobox.setAutodrop(true);
			if (StringUtils.isNotBlank(format)) {
				combobox.setFormat(format);
			} else {
				combobox.setFormat(HCL_GROUP_COMBO_FORMAT);
			}
			combobox.setModel(new ListModelList());
			combobox.addEventListener("onSelect", new EventListener<SelectEvent>() {
	
				@Override
				public void onEvent(SelectEvent event) throws Exception {
					Set items = event.getSelectedItems();
					Iterator it = items.iterator();
					if (it.hasNext()) {
						DynamicEntity value = null;
						DynamicEntity comboValue = null;
						Object val = ((Comboitem)it.next()).getValue();
						// An entity item becomes both the group value and the parent for the next
						// level. Otherwise, the value falls back to the entity selected one level
						// above (null at the top), and comboValue stays null, so every lower level
						// is emptied.
						if (val instanceof DynamicEntity) {
							value = (DynamicEntity) val;
							comboValue = (DynamicEntity) val;
						} else {
							if (level == 0) {
								value = null;
							} else {
								CbxCombobox combo = levelComboboxs.get(level - 1);
								value = (DynamicEntity) combo.getSelectedItem().getValue();
							}
						}
						// Uses setValueDirectly so the comboboxes the user is working with are not
						// rebuilt by renderValue.
						setValueDirectly(value);
						resetAfter(level, comboValue);
						Events.postEvent("onChange", HclGroup.this, value);
					}
				}
	
			});
			combobox.setDisabled(disabled);
			combobox.setWidth(COMBOBOX_WIDTH);
			valueContainer.appendChild(combobox);
			levelComboboxs.add(combobox);
		} else {
			CbxLabel lblComponent = new CbxLabel();
			lblComponent.setLabelRenderer("com.core.cbx.ui.zk.cul.renderer.CbxComboLabelRenderer");
			if (StringUtils.isNotBlank(format)) {
				lblComponent.setFormat(format);
			} else {
				lblComponent.setFormat(HCL_GROUP_COMBO_FORMAT);
			}
			// Keyed on "id", matching the node id that renderValue posts to each label.
			lblComponent.setComboKey("id");
			valueContainer.appendChild(lblComponent);
			levelLabels.add(lblComponent);
		}
	}
	
	public String getHclName() {
		return hclName;
	}

	public void setHclName(String hclName) {
		this.hclName = hclName;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Stores the value with no equality check and no redraw.
	 */
	public void setValueDirectly(DynamicEntity value) {
		this.value = value;
	}

	/**
	 * Null-safe equality skips redundant redraws; before the first render the value is only stored
	 * and is drawn later by render.
	 */
	public void setValue(Object value) {
		if (ObjectUtils.equals(this.value, value)) {
			return;
		}
		this.value = value;
		if (isInit) {
			renderValue();
		}
	}

	/**
	 * Null before a render with a definition, and empty when the group was rendered disabled.
	 */
	public List<CbxCombobox> getLevelComboboxs() {
		return levelComboboxs;
	}

	@Override
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * A mode change rebuilds every row because editable and disabled rows use different
	 * components, then reapplies the value to them.
	 */
	@Override
	public void setDisabled(boolean disabled) {
		if (disabled != this.disabled) {
			this.disabled = disabled;
			if (isInit) {
				renderLevels();
				renderValue();
			}
			if (disabled) {
				setSclass(CSS_READONLY);
			} else {
				setSclass("");
			}
		}
	}

	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Takes effect only at the next renderLevels call.
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setDisableSSL(boolean disableSSL) {
		this.disableSSL = disableSSL;
	}

	public HclDef getHclDef() {
		return hclDef;
	}

	/**
	 * Replaces the definition, but renderHclLevels keeps the levels chosen by the last init until
	 * init runs again.
	 */
	public void setHclDef(HclDef hclDef) {
		this.hclDef = hclDef;
	}

}
