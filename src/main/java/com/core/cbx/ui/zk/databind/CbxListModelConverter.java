/*
 * Turns a bound value into a ZK BindingListModel, picking the model class from the value's runtime
 * type. An existing BindingListModel passes through unchanged. A value of an unsupported type
 * raises a UiException. The distinct flag, read from the component's bindingArgs attribute, is
 * passed only to the List and Object[] models; the Set, Map, enum and GroupsModel models never
 * receive it.
 */
package com.core.cbx.ui.zk.databind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zkplus.databind.BindingGroupsListModel;
import org.zkoss.zkplus.databind.BindingListModel;
import org.zkoss.zkplus.databind.BindingListModelArray;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zkplus.databind.BindingListModelMap;
import org.zkoss.zkplus.databind.BindingListModelSet;
import org.zkoss.zkplus.databind.ListModelConverter;
import org.zkoss.zul.GroupsModel;

public class CbxListModelConverter extends ListModelConverter {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object coerceToUi(Object val, Component comp) {

		// Null is replaced by an empty ArrayList, so it takes the List branch and yields an empty
		// model instead of reaching the error branch.
		if (val == null) {
			val = new ArrayList();
		}

		final boolean distinct = isDistinct(comp);

		if (val instanceof BindingListModel) {
			return val; // no need to load
		} else if (val instanceof Set) {
			return new BindingListModelSet((Set<Object>) val, true);
		} else if (val instanceof List) {
			// the model works on a copy of the list
			final List list = new ArrayList(((List) val).size());
			list.addAll((Collection) val);
			return new BindingListModelList(list, true, distinct);
		} else if (val instanceof Map) {
			return new BindingListModelMap((Map) val, true);
		} else if (val instanceof Object[]) {
			return new BindingListModelArray((Object[]) val, true, distinct);
		} else if (val instanceof Class && Enum.class.isAssignableFrom((Class) val)) {
			// An enum class becomes a model of its constants in declaration order; a class
			// declaring A and B gives [A, B].
			return new BindingListModelArray(((Class) val).getEnumConstants(), true);
		} else if (val instanceof GroupsModel) {
			return new BindingGroupsListModel((GroupsModel) val);
		} else {
			// Any other type, such as a String or a single bean, ends here, and the message names
			// the offending class.
			throw new UiException(
					"Expects java.util.Set, java.util.List, java.util.Map, Object[], Enum Class, GroupsModel, or BindingListModel only. "
							+ val.getClass());
		}

	}

	/**
	 * Reads the distinct entry from the component's bindingArgs map, which must hold a String
	 * there. Without the map or the entry the result is true. Otherwise Boolean.valueOf decides,
	 * so only a case-insensitive true keeps it on, and yes or 1 turns it off.
	 */
	static boolean isDistinct(Component comp) {
		@SuppressWarnings("unchecked")
		final Map<String, Object> args = (Map<String, Object>) comp.getAttribute("bindingArgs");
		boolean distinct = true;
		if (args != null) {
			final String distinctstr = (String) args.get("distinct");
			if (distinctstr != null) {
				distinct = Boolean.valueOf((String) distinctstr).booleanValue();
			}
		}
		return distinct;
	}
}
