/*
 * Backs a document form: before binding, it takes the document map, module and form definition
 * from the composer arguments. It fills each declared dropdown store by running that store's
 * action and stores the form id in the data map. The order is required: initDataSource sets the
 * map that action parameters are formatted against, and initDropdownStores sets formConf, which
 * the formId line reads. Other handlers add the document to favourites, reset dependent
 * comboboxes, reload a store by id or build a store from a child list in the document.
 */
package com.core.cbx.ui.zk.composer;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.AddToFavorite;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.util.UUIDGenerator;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.DropdownStoreDef;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;
import com.core.cbx.ui.zk.util.ValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.event.ForwardEvent;

public class BaseFormComposer extends GenericComposer {
	public static final String DOC_ARG = "doc";

	public static final String MODULE_ARG = "module";

	public static final String FORM_CONF = "formConf";

	public static final String FIELD_FORM_ID = "formId";

	private static final String ATTR_DATA = "data";

	private static final String DATA_SEPERATOR = ",";

	private static final long serialVersionUID = -6114005547099959148L;

	private String module;

	private FormDef formConf;

	@Override
	protected void beforeDataBinding() {
		initDataSource();
		initDropdownStores();
		datasource.put(FIELD_FORM_ID, formConf.getId());
	}

	@Override
	protected void afterDataBinding() {
	}

	protected void initDataSource() {
		datasource = (Map<String, Object>) arg.get(DOC_ARG);
		module = (String) arg.get(MODULE_ARG);
	}

	public String getModule() {
		return module;
	}

	/**
	 * initial loading dropdownstores based on its logic
	 */
	protected void initDropdownStores() {
		formConf = (FormDef) arg.get(FORM_CONF);
		List<DropdownStoreDef> dss = formConf.getDropdownStores();
		if (CollectionUtils.isNotEmpty(dss)) {
			for (DropdownStoreDef dsc : dss) {
				loadDropdownStore(dsc);
			}
		}
	}

	/**
	 * Blank action parameters pass null. Otherwise placeholders are filled from the datasource
	 * first. The action gets this composer under "$composer". Only a List result is registered;
	 * any other result leaves the previous store under that id.
	 */
	protected void loadDropdownStore(DropdownStoreDef dsc) {
		String rap = null;
		if (StringUtils.isNotBlank(dsc.getActionParams())) {
			rap = dsc.getActionParams();
			rap = ValueFormatter.format(rap, getDatasource());
		}
		
		Map<String, Object> actContext = new HashMap<String, Object>();
		actContext.put("$composer", this);
		Object ds = ActionExecutor.execute(dsc.getAction(), rap, actContext);
		if (ds != null && ds instanceof List<?>) {
			registerDropdownStore(dsc.getId(), (List<Object>) ds);
		}
	}

	protected void registerDropdownStore(String storeId,
			List<Object> store) {
		dropdownStores.put(storeId, store);
	}

	/**
	 * Does nothing for a missing or unsaved document. Each action result maps to its own system
	 * message. The favourites pane is reloaded only on success.
	 */
	public void onAddToFavorite() {
		DynamicEntity datasource = (DynamicEntity) this.getDatasource();
		if (datasource != null && !datasource.isNewEntity()) {
			MainWin win = MainWin.getCurrent();
			String naviModuleId = win.getNaviModuleId();
			AddToFavorite actionContext = new AddToFavorite(
					"favodoc", naviModuleId,
					datasource.getReference(), datasource.getId());
			actionContext.setRefModuleId(module);
			actionContext.setDocVersion(String.valueOf(datasource
					.getEntityVersion()));
			try {
				ActionDispatcher.execute(actionContext);
				String result = (String) actionContext
						.getResultValue("result");
				if (AddToFavorite.RESULT_EXISTING.equalsIgnoreCase(result)) {
					MessageUtil.info(CbxUiUtils.getSysMsg("3000008"));
				} else if (AddToFavorite.RESULT_SUCCESS
						.equalsIgnoreCase(result)) {
					MessageUtil.info(CbxUiUtils.getSysMsg("3000009"));
					win.getFavoritesPane().reload();
				} else {
					MessageUtil.info(CbxUiUtils.getSysMsg("3000010"));
				}
			} catch (ActionException e) {
				throw UIExceptionHandler.getInstance().handle(e);
			}
		}
	}

	/**
	 * The event data is a comma-separated list of dependent combobox ids, e.g. "city,district".
	 * The trigger's value is saved first. Then each found combobox is cleared, the empty value is
	 * saved and its model reloaded. Unknown ids are skipped, and split drops empty tokens, so
	 * "a,,b" yields a and b.
	 */
	public void onCascadeUpdate(ForwardEvent e) {
		String data = (String) e.getData();
		if (StringUtils.isBlank(data)) {
			return;
		}
		String[] cfs = StringUtils.split(data, DATA_SEPERATOR);
		binder.saveAttribute(e.getOrigin().getTarget(), ATTR_DATA);
		for (String cf : cfs) {
			CbxCombobox combox = (CbxCombobox) view.getFellowIfAny(cf);
			if (combox != null) {
				combox.setData(null);
				binder.saveAttribute(combox, ATTR_DATA);
				combox.reloadModel();
			}
		}
	}

	/**
	 * Reloads only the first definition with a matching id. reloadSpecificDropdownStore reloads
	 * every match.
	 */
	public void reloadDropdownStore(String dropdownStoreId) {
		List<DropdownStoreDef> dss = formConf.getDropdownStores();
		DropdownStoreDef dsd = null;
		if (CollectionUtils.isNotEmpty(dss)) {
			for (DropdownStoreDef dsc : dss) {
				if (StringUtils.equals(dsc.getId(), dropdownStoreId)) {
					dsd = dsc;
					break;
				}
			}
		}
		if (dsd != null) {
			loadDropdownStore(dsd);
		}
	}

	public FormDef getFormDef() {
		return formConf;
	}

	@Override
	public Map<String, Object> getDatasource() {
		return datasource;
	}

	/**
	 * Always replaces the store under ddsId, with an empty list when the child list is missing.
	 * Entities marked deleted are skipped. A blank id is given a new UUID in place, so the
	 * document's own entity changes too.
	 */
	public void refreshDDS(String ddsId, String ddsStore) {
		List<Object> newDDS = new ArrayList<>();
		List<DynamicEntity> storeList = (List<DynamicEntity>) datasource
				.get(ddsStore);
		if (CollectionUtils.isNotEmpty(storeList)) {
			for (DynamicEntity entity : storeList) {
				if (!entity.isDeletedEntity()) {
					String id = entity.getId();
					if (StringUtils.isBlank(id)) {
						entity.setId(UUIDGenerator.getUUID());
					}
					newDDS.add(entity);
				}
			}
		}
		dropdownStores.put(ddsId, newDDS);
	}
	
	public void reloadSpecificDropdownStore(String ddsId) {
		List<DropdownStoreDef> dss = formConf.getDropdownStores();
		if (CollectionUtils.isNotEmpty(dss)) {
			for (DropdownStoreDef dsc : dss) {
				if (StringUtils.equals(ddsId, dsc.getId())) {
					loadDropdownStore(dsc);
				}
			}
		}
	}
}
