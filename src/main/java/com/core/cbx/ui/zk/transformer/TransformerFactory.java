/*
 * Finds the transformer for a UI definition by naming convention, with a single shared factory
 * instance. The definition's simple class name, cut before "Def", gets "Transformer" appended and
 * is loaded from this package. A fresh instance is created on each call. A missing class or a
 * failed instantiation is reported as a UIException.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.schema.GenericDef;
import com.core.cbx.ui.schema.GridDef;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;

public class TransformerFactory {
	private static final CNTLogger logger = LogFactory.getLogger(TransformerFactory.class);

	/**
	 * The holder class is initialised only on the first getInstance call, which creates the
	 * instance lazily and once under the JVM's class-initialisation rules.
	 */
	private static class SingletonHolder {
		private static TransformerFactory instance = new TransformerFactory();
	}

	public static TransformerFactory getInstance() {
		return SingletonHolder.instance;
	}
	
	private static final String PACKAGE = "com.core.cbx.ui.zk.transformer.";

	@SuppressWarnings("unchecked")
	public UITransformer getTransformer(GenericDef def) {
		String name = def.getClass().getSimpleName();	// Eg. GridDef, FieldDef
		// The cut happens at the first "Def", so "SysCustGroupDef" yields "SysCustGroup" and then
		// loads SysCustGroupTransformer from this package.
		String compName = StringUtils.substringBefore(name, "Def");
		
		Class<?> trans = getClass(PACKAGE + compName + "Transformer");
		if (trans == null) {
			throw new UIException("000002", PACKAGE + compName + "Transformer is null");
		}
		try {
			// This requires each transformer to have an accessible no-argument constructor. No
			// instance is cached, so separate calls get separate objects.
			UITransformer result = (UITransformer) trans.newInstance();
			return result;
		} catch (Exception e) {
			throw new UIException("000002", "Can't get transformer: " + PACKAGE + compName + "Transformer", e);
		}
	}

	/**
	 * A blank name or a class that cannot be found both yield null, and the caller turns that into
	 * a UIException.
	 */
	private static Class<?> getClass(String className) {
		if (StringUtils.isBlank(className)) {
			return null;
		}
		try {
			return ClassUtils.getClass(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
	
	public static void main(String[] args) {
		UITransformer trans = TransformerFactory.getInstance().getTransformer(new GridDef());
		logger.info(trans.getClass().getCanonicalName());
	}
}
