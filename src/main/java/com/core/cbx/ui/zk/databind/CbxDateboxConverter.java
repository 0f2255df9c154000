/*
 * Converts between the DateTime bean values and java.util.Date for a date box, in both directions,
 * using the JVM default time zone. A null value or a value of any other type converts to null.
 */
package com.core.cbx.ui.zk.databind;

import com.core.cbx.common.type.DateTime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CbxDateboxConverter implements TypeConverter {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	public CbxDateboxConverter() {
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		Date dv = null;
		if (val != null && val instanceof DateTime) {
			dv = new Date(((DateTime) val).getMilliseconds(TimeZone.getDefault()));
		}
		return dv;
	}

	@Override
	public Object coerceToBean(Object val, Component comp) {
		DateTime dt = null;
		if (val != null && val instanceof Date) {
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) val);
			// Calendar months are zero-based, hence the +1. Milliseconds are passed scaled by
			// 1,000,000, so 250 ms becomes 250,000,000.
			dt = new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
					cal.get(Calendar.MILLISECOND) * 1000000);
		}
		return dt;
	}

}
