package com.core.cbx.ui.zk.action;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.ImportRawData;
import com.core.cbx.action.exception.ActionException;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.util.media.Media;

/**
 * Imports the Excel workbooks uploaded through a view (context "UPLOAD_MEDIAS") as new documents
 * of the module "moduleId". Result: the text telling what was not imported and why, "" when every
 * row was.
 */
public class ImportRawDataAction extends AbstractUIAction {

	public static final String UPLOAD_MEDIAS = "UPLOAD_MEDIAS";

	public static final String MODULE_ID = "moduleId";

	@Override
	protected void process(Map<String, Object> actContext) throws ActionException {
		setResult(importMedias((String) actContext.get(MODULE_ID), (Media[]) actContext.get(UPLOAD_MEDIAS)));
	}

	/**
	 * @return the error text of the import, never null.
	 */
	static String importMedias(String moduleId, Media[] medias) throws ActionException {
		ImportRawData context = new ImportRawData(moduleId);
		for (Media media : medias) {
			context.addFile(media.getName(),
					media.isBinary() ? media.getStreamData() : IOUtils.toInputStream(media.getStringData()));
		}
		try {
			ActionDispatcher.execute(context);
		} finally {
			for (InputStream data : context.getFiles().values()) {
				IOUtils.closeQuietly(data);
			}
		}
		return StringUtils.defaultString((String) context.getResultValue("errorMessage"));
	}
}
