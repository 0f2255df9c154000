/*
 * Handles a ZK file upload. When the first uploaded file has an xlsx or xlsm extension, it passes
 * all uploaded media and the target component's moduleId attribute to ImportRawDataAction through
 * ActionExecutor. It then shows either the action's returned error text or a localized completion
 * message in an information box. An empty upload, or any other extension, only shows a message and
 * runs no action.
 */
package com.core.cbx.ui.listener;

import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zul.Messagebox;

/**
 * This class is responsible to handle upload event of excel file.
 */
public class ImportRawDataListener implements EventListener<UploadEvent> {

  /** Upload completed message */
  private static final String MESSAGE_IMPORT_UPLOAD_COMPLETED = "lbl.message.import.uploadCompleted";

  /** Name of the action to execute */
  private static final String CLASS_NAME = "ImportRawDataAction";

  /**
   * Handle upload event.
   */
  @Override
  public void onEvent(final UploadEvent event) throws Exception {
    Media[] medias = event.getMedias();
    // The moduleId comes from the component that fired the upload and is passed on unchanged, even
    // when it is null.
    String moduleId = (String) event.getTarget().getAttribute("moduleId");
    // no file uploaded
    if (medias.length == 0) {
      Messagebox.show("Please upload at least one file.", LabelManager.getInstance().getLabel(
          "lbl.popup.title.information", CbxUiUtils.getCurrentLocale()),
          Messagebox.OK, Messagebox.INFORMATION);
    } else if (StringUtils.equals("xlsx",
        StringUtils.substringAfterLast(medias[0].getName(),
            ".")) || StringUtils.equals("xlsm",
        StringUtils.substringAfterLast(medias[0].getName(), "."))) {
      // Only the first file's extension is checked, taken as the text after its last dot and
      // matched case-sensitively. So report.xlsx passes, while report.XLSX or a name with no dot
      // falls to the last branch. All the medias are still handed to the action.
      Map<String, Object> actContext = new HashMap<String, Object>();
      actContext.put("moduleId", moduleId);
      actContext.put("UPLOAD_MEDIAS", medias);
      // Inputs travel only through this context map, under the keys moduleId and UPLOAD_MEDIAS,
      // with null as the second argument.
      String sErrorMsg = (String) ActionExecutor.execute(CLASS_NAME, null, actContext);
      // A null or empty result counts as success.
      if (StringUtils.isNotEmpty(sErrorMsg)) {  // Action return error message
        Messagebox.show(sErrorMsg, LabelManager.getInstance().getLabel(
            "lbl.popup.title.information", CbxUiUtils.getCurrentLocale()), 
            Messagebox.OK, Messagebox.INFORMATION);
      } else {
        // Alert message to inform upload completed
        Messagebox.show(CbxUiUtils.getLabel(MESSAGE_IMPORT_UPLOAD_COMPLETED), LabelManager
            .getInstance().getLabel("lbl.popup.title.information", CbxUiUtils.getCurrentLocale()), 
            Messagebox.OK, Messagebox.INFORMATION);
      }
    } else {
      // The information title is localized, but this body text is fixed English.
      Messagebox.show("Please upload only 2007 - 2012 Excel file format.", LabelManager
          .getInstance().getLabel("lbl.popup.title.information", 
              CbxUiUtils.getCurrentLocale()), Messagebox.OK, Messagebox.INFORMATION);
    }
  }
}
