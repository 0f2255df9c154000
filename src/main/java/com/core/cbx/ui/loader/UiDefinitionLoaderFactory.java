/*
 * Wraps the web-app loader singleton in a JDK dynamic proxy that caches form and popup window
 * definitions. Calls to loadForm and loadPopupWin build a key from the method name and arguments.
 * Under a lock on the cache manager, they either return a copy of the cached definition or call
 * the real loader and store a copy of its result. Outside dev mode the cache is read; in dev mode
 * it is bypassed on reads but still written. Every other method goes straight to the real loader.
 * Values are copied in and out by an XStream round trip, so callers can change what they receive
 * without altering the cache.
 */
package com.core.cbx.ui.loader;

import com.core.cbx.cache.UICacheManager;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.schema.UiDefinitionUtil;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class UiDefinitionLoaderFactory {
  private static final CNTLogger log = LogFactory.getLogger(UiDefinitionLoaderFactory.class);
	
	private UiDefinitionLoaderFactory() {
	}
	
	public static UiDefinitionLoader getUiDefinitionLoader() {
		// Each call builds a new proxy around the same singleton. The proxy exposes the interfaces
		// that the singleton's class directly implements, which include UiDefinitionLoader, so the
		// cast holds.
		return (UiDefinitionLoader)FormLoaderProxy.newInstance(WebAppUiDefinitionLoader.getInstance());
	}
	
	private static final class FormLoaderProxy implements InvocationHandler {

		private static Method loadForm;
		private static Method loadPopupWin;
		
		static {
			try {
				// The Method objects are looked up once so that invoke can pick out the two cached
				// calls by equals.
				loadForm = UiDefinitionLoader.class.getMethod("loadForm", String.class, String.class);
				loadPopupWin = UiDefinitionLoader.class.getMethod("loadPopupWin", String.class);
			} catch (NoSuchMethodException e) {
				throw UIExceptionHandler.getInstance().handle(e);
			}
		}
		private final Object obj;
		/**
		 * To avoid this class instantiate from outside
		 */
		private FormLoaderProxy(Object obj) {
			this.obj = obj;
		}
		
		public static Object newInstance(Object obj) {
	        return Proxy.newProxyInstance(
	        		obj.getClass().getClassLoader(),
	        		obj.getClass().getInterfaces(),
	        		new FormLoaderProxy(obj));
	    }
		
		
		@Override
		public Object invoke(Object proxy, Method m, Object[] args) {
			
			UICacheManager cache = UICacheManager.getInstance();
			Object result = null;
			long total = 0;
			String key = null;
			boolean useCache = true;
			try {
				if (m.equals(loadForm) || m.equals(loadPopupWin)) {
					long begin = System.currentTimeMillis();
					StringBuilder sb = new StringBuilder(m.getName()).append(':');
					// The key is the method name and a colon, then the arguments joined with no
					// separator. For example, loadForm("vq", "2") gives the key "loadForm:vq2".
					for (Object o : args) {
						sb.append(o);
					}
					key = sb.toString();
					//this is a reentrant lock
					synchronized(cache) {
						if (!CbxUiUtils.isDevMode() && cache.containForm(key)) {
							// A hit returns a fresh copy each time, never the stored object
							// itself.
							result = cloneForm(cache.getForm(key));
						} else {
							result = m.invoke(obj, args);
							cache.putInFormCache(key, cloneForm(result));
							useCache = false;
						}
					}
					long end = System.currentTimeMillis();
					// For uncached methods, total stays 0 and key stays null, and the log in
					// finally shows them that way.
					total = end - begin;
				} else {
					result = m.invoke(obj, args);
				}
			} catch (IllegalAccessException e) {
				// Every failure becomes a UIException with code 000001, including an exception
				// thrown inside the real loader and wrapped by InvocationTargetException.
				throw new UIException("000001", e);
			} catch (InvocationTargetException e) {
				throw new UIException("000001", e);
			} catch (Exception e) {
				throw new UIException("000001", e);
			} finally {
				log.info("Load Form("+ key + ") Use Cache " + useCache + " Cost: [" + total + "]MS");
			}
			return result;
		}

		/**
		 * The clone is to make sure the cached object won't be changed.
		 * @param srcForm the form to copy
		 * @return a copy of the form
		 */
		private Object cloneForm(final Object srcForm) {
			String xml = UiDefinitionUtil.getXStream().toXML(srcForm);
			return UiDefinitionUtil.getXStream().fromXML(xml);
		}
	}
}
