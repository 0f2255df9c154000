package com.core.cbx.ui.zk.action;

import com.core.cbx.action.exception.ActionException;

import java.util.Map;

import org.zkoss.util.media.Media;

/**
 * Imports the quotation workbooks uploaded through a view (context "UPLOAD_MEDIAS") as new vendor
 * quotations, as {@link ImportRawDataAction} does for the module vq. Result: the error text, ""
 * when every row was imported; never null.
 */
public class QuoteUploadAction extends AbstractUIAction {

	private static final String MODULE_VQ = "vq";

	@Override
	protected void process(Map<String, Object> actContext) throws ActionException {
		setResult(ImportRawDataAction.importMedias(MODULE_VQ,
				(Media[]) actContext.get(ImportRawDataAction.UPLOAD_MEDIAS)));
	}
}
