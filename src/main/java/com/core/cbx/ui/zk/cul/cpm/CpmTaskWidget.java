/*
 * Builds the client-side element for a single CPM task. It reads name, colour code and planned
 * dates from the task entity into string fields, which renderProperties sends to the browser. In
 * read-only mode the status code and actual end are also turned into strings. Otherwise a status
 * combobox and an actual-end datebox are appended, and their listeners write the user's choices
 * straight back into the same entity. insertBefore and removeChild keep references to those two
 * children in step with the component tree.
 */
package com.core.cbx.ui.zk.cul.cpm;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.LoadCodeList;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.cul.CbxCombobox;
import com.core.cbx.ui.zk.cul.CbxDatebox;
import com.core.cbx.ui.zk.util.FieldValueSetter;
import com.core.cbx.util.FormatUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.impl.XulElement;

public class CpmTaskWidget extends XulElement {

	private static final long serialVersionUID = 1L;

	private static final String STATUS_COMBO_COMBOKEY = "cpmStatusComboKey";

	private static final String STATUS_COMBO_FORMAT = "{refNo}";

	private static final String GET_STATUS_DROPDOWN_STORE_ACTION = "GetCpmStatusStoreAction";

	private static final String ATTR_WIDTH = "87px";

	/**
	 * The task's colour code is appended to this prefix to form a label key; for example, waived
	 * gives lbl.cpm.colorCode.value.waived.
	 */
	private static final String COLOR_CODE_LABEL_PREFIX = "lbl.cpm.colorCode.value.";

	private DynamicEntity data;

	private String name;

	private String status;

	private String actual;

	private String planned;

	/**
	 * Set only in the constructor and has no setter, unlike the other display strings.
	 */
	private final String plannedStart;

	private boolean applyAsBlock;

	private String colorName;

	private String colorClass;

	/**
	 * Fixed at construction; it decides whether the editing children are created at all.
	 */
	private final boolean readonly;

	/**
	 * References to the editing children, kept current by insertBefore and removeChild; both stay
	 * null in read-only mode.
	 */
	private CbxCombobox statusCombo;

	private CbxDatebox actualDB;

	/**
	 * Constructor for CpmTaskWidget.
	 * @param data DynamicEntity
	 * @param readonly boolean
	 */
	public CpmTaskWidget(final DynamicEntity data, final boolean readonly) {
		final String format = FormatUtil.getDateFormat();
		// One formatter per widget, built from the configured date format and used for the plan
		// and actual dates below, in the JVM default time zone.
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

		this.data = data;
		this.readonly = readonly;

		// Only the exact colour code waived sets this flag; any other code, or none, leaves it
		// false.
		applyAsBlock = StringUtils.equals(data.getString("colorCode"), "waived");
		// A colour name is looked up only while the task has no actual end; once it has one, the
		// name is empty.
		colorName = data.get("actualEnd") == null ? LabelManager.getInstance().getLabel(
			COLOR_CODE_LABEL_PREFIX + data.getString("colorCode"), AuthenticationUtil.getUser().getCurrentLocale())
			: "";
		colorClass = data.getString("colorCode");
		name = data.getString("taskName");

		if (readonly) {
			final DynamicEntity statusEnt = data.getEntity("status");

			// Read-only: status is the status entity's code, or null without a status; actual
			// shows the formatted actual end and falls back to the colour name when there is none.
			status = statusEnt == null ? null : statusEnt.getString("code");
			actual = (data.get("actualEnd") == null) ? colorName : simpleDateFormat.format(new Date(
				((DateTime) data.get("actualEnd")).getMilliseconds(TimeZone.getDefault())));
		} else {
			// Editable: status and actual stay null, and the combobox and datebox hold those
			// values instead. appendChild goes through insertBefore, which records both children.
			appendChild(createCombobox(data));
			appendChild(createDatebox(data));
		}

		// Missing plan dates become empty strings rather than null.
		planned = data.get("planEnd") != null ? simpleDateFormat.format(new Date(((DateTime) data.get("planEnd"))
			.getMilliseconds(TimeZone.getDefault()))) : "";

		plannedStart = data.get("planStart") != null ? simpleDateFormat.format(new Date(
			((DateTime) data.get("planStart")).getMilliseconds(TimeZone.getDefault()))) : "";
	}

	private CbxDatebox createDatebox(final DynamicEntity taskEnt) {
		final CbxDatebox db = new CbxDatebox();
		final String format = FormatUtil.getDateFormat();
		final DateTime value = taskEnt.getDateTime("actualEnd");

		db.setFormat(format);
		db.setWidth(ATTR_WIDTH);

		// A missing actual end leaves the datebox empty.
		if (value != null) {
			db.setValue(new Date(value.getMilliseconds(TimeZone.getDefault())));
		}

		db.addEventListener("onChange", new EventListener<InputEvent>() {

			public void onEvent(final InputEvent event) throws Exception {
				final Date value = db.getValue();
				// Clearing the box writes null back into the entity's actualEnd.
				if (value == null) {
					FieldValueSetter.setEntityFieldValue(taskEnt, "actualEnd", null);
					return;
				}

				final Calendar cal = Calendar.getInstance();
				cal.setTime(value);

				// Calendar months are zero-based, so one is added (a June date has MONTH 5 and
				// becomes 6), and milliseconds are scaled by one million, so 250 ms is passed as
				// 250000000.
				final DateTime dt = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal
					.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal
					.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND) * 1000000);
				// Only the in-memory entity is changed here; nothing in this listener saves it.
				FieldValueSetter.setEntityFieldValue(taskEnt, "actualEnd", dt);
			}
		});
		return db;
	}

	@SuppressWarnings("unchecked")
	private CbxCombobox createCombobox(final DynamicEntity taskEnt) {
		final CbxCombobox combo = new CbxCombobox();

		combo.setComboKey(STATUS_COMBO_COMBOKEY);
		combo.setFormat(STATUS_COMBO_FORMAT);
		combo.setWidth(ATTR_WIDTH);

		// The dropdown items are fetched through an action once, when the combobox is built, with
		// an empty argument map.
		final List result = (List) ActionExecutor.execute(GET_STATUS_DROPDOWN_STORE_ACTION, "",
			new HashMap<String, Object>());
		combo.setModel(new ListModelList(result));
		combo.setModelLoaded(true);

		final DynamicEntity statusEnt = taskEnt.getEntity("status");
		if (statusEnt != null) {
			// Preselects the current status by its code; without a status the combobox starts
			// unset.
			combo.setData(statusEnt.getString("code"));
		}

		combo.addEventListener("onSelect", new EventListener<Event>() {
			public void onEvent(final Event event) throws Exception {
				final Object value = combo.getData();
				if (value != null) {
					// The selected code is turned back into a status entity through a code-list
					// lookup restricted to that code.
					final LoadCodeList context = new LoadCodeList("status", taskEnt, taskEnt, Restriction.eq("code",
						value));
					ActionDispatcher.execute(context);
					final List<DynamicEntity> result = (List<DynamicEntity>) context
						.getResultValue("result");

					// If no status matches, the entity's status is left unchanged; with several
					// matches the first one is used.
					if (CollectionUtils.isNotEmpty(result)) {
						final DynamicEntity status = result.get(0);
						FieldValueSetter.setEntityFieldValue(taskEnt, "status", status);
					}
				}
			}
		});
		return combo;
	}

	/**
	 * @see org.zkoss.zul.impl.XulElement#insertBefore(org.zkoss.zk.ui.Component, org.zkoss.zk.ui.Component)
	 */
	@Override
	public boolean insertBefore(final Component newChild, final org.zkoss.zk.ui.Component insertBefore) {
		final boolean allowed;

		// A combobox or datebox is recorded only when the parent accepts it, and a rejected one
		// returns false; any other child just returns the parent's answer.
		if (newChild instanceof CbxCombobox) {
			allowed = super.insertBefore(newChild, insertBefore);

			if (allowed) {
				statusCombo = (CbxCombobox) newChild;

				return allowed;
			}
		} else if (newChild instanceof CbxDatebox) {
			allowed = super.insertBefore(newChild, insertBefore);

			if (allowed) {
				actualDB = (CbxDatebox) newChild;

				return allowed;
			}
		} else {
			return super.insertBefore(newChild, insertBefore);
		}

		return false;
	}

	/**
	 * @see org.zkoss.zul.impl.XulElement#removeChild(org.zkoss.zk.ui.Component)
	 */
	@Override
	public boolean removeChild(final Component child) {
		final boolean allowed = super.removeChild(child);

		if (allowed) {
			// Clears whichever reference matches the removed child; a rejected removal returns
			// false and leaves both references untouched.
			if (statusCombo == child) {
				statusCombo = null;
			} else if (actualDB == child) {
				actualDB = null;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Getter for data.
	 * @return the data
	 */
	public DynamicEntity getData() {
		return data;
	}

	/**
	 * Getter for name.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Getter for status.
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Getter for actual.
	 * @return the actual
	 */
	public String getActual() {
		return actual;
	}

	/**
	 * Getter for planned.
	 * @return the planned
	 */
	public String getPlanned() {
		return planned;
	}

	/**
	 * Getter for applyAsBlock.
	 * @return the applyAsBlock
	 */
	public boolean isApplyAsBlock() {
		return applyAsBlock;
	}

	/**
	 * Getter for colorName.
	 * @return the colorName
	 */
	public String getColorName() {
		return colorName;
	}

	/**
	 * Getter for colorClass.
	 * @return the colorClass
	 */
	public String getColorClass() {
		return colorClass;
	}

	/**
	 * Setter for data.
	 * @param data the data to set
	 */
	public void setData(final DynamicEntity data) {
		this.data = data;
	}

	/**
	 * Setter for name.
	 * @param name the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Setter for status.
	 * @param status the status to set
	 */
	public void setStatus(final String status) {
		this.status = status;
	}

	/**
	 * Setter for actual.
	 * @param actual the actual to set
	 */
	public void setActual(final String actual) {
		this.actual = actual;
	}

	/**
	 * Setter for planned.
	 * @param planned the planned to set
	 */
	public void setPlanned(final String planned) {
		this.planned = planned;
	}

	/**
	 * Setter for applyAsBlock.
	 * @param applyAsBlock the applyAsBlock to set
	 */
	public void setApplyAsBlock(final boolean applyAsBlock) {
		this.applyAsBlock = applyAsBlock;
	}

	/**
	 * Setter for colorName.
	 * @param colorName the colorName to set
	 */
	public void setColorName(final String colorName) {
		this.colorName = colorName;
	}

	/**
	 * Setter for colorClass.
	 * @param colorClass the colorClass to set
	 */
	public void setColorClass(final String colorClass) {
		this.colorClass = colorClass;
	}

	/**
	 * @see org.zkoss.zul.impl.XulElement#renderProperties(org.zkoss.zk.ui.sys.ContentRenderer)
	 */
	@Override
	protected void renderProperties(final ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);

		// Each value is sent to the client widget under the given property name, so renaming one
		// here changes what the client receives; in editable mode status and actual go out as
		// null.
		render(renderer, "applyAsBlock", applyAsBlock);
		render(renderer, "colorName", colorName);
		render(renderer, "colorClass", colorClass);

		render(renderer, "name", name);
		render(renderer, "status", status);
		render(renderer, "actual", actual);
		render(renderer, "planned", planned);
		render(renderer, "plannedStart", plannedStart);
	}

	/**
	 * Getter for readonly.
	 * @return the readonly
	 */
	public boolean isReadonly() {
		return readonly;
	}
}
