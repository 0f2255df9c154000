/*
 * Reads form and popup window definitions from XML and turns them into FormDef and PopupWinDef
 * objects through the shared XStream instance. Each load first builds a classpath resource path
 * from the current user's domain id. It looks that path up through the thread's context class
 * loader, or through this class's own loader when there is none. When the resource is not found,
 * it falls back to a file under the web app's real root path, which needs a current ZK execution.
 * Any failure becomes a UIException with code 000002 that names the path tried last, and the
 * stream is closed in every case.
 */
package com.core.cbx.ui.loader;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIException;
import com.core.cbx.ui.schema.FormDef;
import com.core.cbx.ui.schema.PopupWinDef;
import com.core.cbx.ui.schema.UiDefinitionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Executions;

/**
 * Load form from web app.
 */
public class WebAppUiDefinitionLoader implements UiDefinitionLoader {
  private static final CNTLogger log = LogFactory.getLogger(WebAppUiDefinitionLoader.class);
	private static final String POPUP_WIN_PATH = "WEB-INF/popup/%1$s.xml";
	/**
	 * For the file fallback, moduleId vq and version 2 give WEB-INF/form/vq_form_2.xml.
	 */
	private static final String FORM_PATH = "WEB-INF/form/%1$s_form_%2$s.xml";
	/**
	 * Arguments are domain and module, both lower-cased by the caller, then module and version as
	 * given. For example, domain cbx, module VQ and version 2 give
	 * com/core/cbx/vq/form/VQ_form_2.xml.
	 */
	private static final String DOMAIN_FORM_PATH = "com/core/%1$s/%2$s/form/%3$s_form_%4$s.xml";
	/**
	 * Here the domain is lower-cased, but the window id is used as given.
	 */
	private static final String DOMAIN_POPUP_PATH = "com/core/%1$s/ui/popup/%2$s.xml";
	
	/**
	 * The holder class delays creating the singleton until getInstance first runs, and class
	 * initialization makes that creation happen once across threads.
	 */
	static class SingletonHolder {
		static WebAppUiDefinitionLoader instance = new WebAppUiDefinitionLoader();
	}
	
	public static WebAppUiDefinitionLoader getInstance() {
		return SingletonHolder.instance;
	}
	@Override
	public PopupWinDef loadPopupWin(String winId) {
		InputStream is = null;
		String path = "";
		try {
			path = getDomainFilePath(winId);
			ClassLoader cl = getClassLoader();
                       if( null != cl ) {
                          log.info("The class loader is: " + cl.toString());
                          log.info("WebAppUiDefinitionLoader class loader is: " + WebAppUiDefinitionLoader.class.getClassLoader());
                          is = cl.getResourceAsStream(path);
                       }else {
                          log.error("ClassLoader is null", "##########ClassLoader is null!##########");
                       }
			if (is == null) {
				// The fallback path does not include the domain, so every domain shares the same
				// web-app file.
				File fl = new File(new File(Executions.getCurrent().getDesktop().getWebApp().getRealPath("/")), String.format(POPUP_WIN_PATH, winId));
				is = new FileInputStream(fl);
				// The path is replaced so that the log and any error show the file actually
				// opened.
				path = fl.getAbsolutePath();
			}
			PopupWinDef pwc = (PopupWinDef) UiDefinitionUtil.getXStream().fromXML(is);
			log.info("Load popup window from " + path);
			return pwc;
		} catch (Exception e) {
			throw new UIException("000002", "Popup win path" + path, e);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}
	
	@Override
	public FormDef loadForm(String moduleId, String formVersion) {
		InputStream is = null;
		String formPath = "";
		try {
			formPath = getDomainFilePath(moduleId, formVersion);
			ClassLoader cl = getClassLoader();
			if (cl != null) {
                                log.info("The class loader is: " + cl.toString());
                                log.info("WebAppUiDefinitionLoader class loader is: " + WebAppUiDefinitionLoader.class.getClassLoader());
				is = cl.getResourceAsStream(formPath);
			} else {
                                log.error("ClassLoader is null", "##########ClassLoader is null!##########");
			}
					  
			if (is == null) {
				File fl = new File(new File(Executions.getCurrent().getDesktop().getWebApp().getRealPath("/")), String.format(FORM_PATH, moduleId, formVersion));
				is = new FileInputStream(fl);
				// formPath is replaced for the same reason as in loadPopupWin.
				formPath = fl.getAbsolutePath();
			}
			
			log.info("Load form from " + formPath);
			FormDef fc = (FormDef) UiDefinitionUtil.getXStream().fromXML(is);
			return fc;
		} catch (Exception e) {
			throw new UIException("000002", "From path" + formPath, e);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}
		
	private String getDomainFilePath(String moduleId, String formVersion) {
		String domainId =  AuthenticationUtil.getUser().getDomainId();
		// A domain id of "/" maps to cbx. The user's domain id must not be null here, since
		// toLowerCase is called on it next.
		domainId = StringUtils.equals(domainId, "/")?"cbx":domainId;
		String path =  String.format(DOMAIN_FORM_PATH, domainId.toLowerCase(), moduleId.toLowerCase(), moduleId, formVersion);
		return path;
	}
	
	private String getDomainFilePath(String winId) {
		String domainId = AuthenticationUtil.getUser().getDomainId();
		domainId = StringUtils.equals(domainId, "/")?"cbx":domainId;
		String path = String.format(DOMAIN_POPUP_PATH, domainId.toLowerCase(), winId);
		return path;
	}
	
	private ClassLoader getClassLoader() {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// This fallback means the null branch in the callers is reached only when both loaders are
		// null.
		if (classLoader == null) {
			classLoader = WebAppUiDefinitionLoader.class.getClassLoader();
		}
		return classLoader;
	}
}
