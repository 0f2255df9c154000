package com.core.cbx.ui.listener;

import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.ui.zk.action.ActionExecutor;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zul.Messagebox;

/**
 * This class is responsible to handle upload event of excel file.
 */
public class QuoteUploadListener implements EventListener<UploadEvent> {

  /** Quote upload completed message */
  private static final String MESSAGE_QUOTE_UPLOAD_COMPLETED = "lbl.message.vq.uploadCompleted";

  /** Name of the action to execute */
  private static final String CLASS_NAME = "QuoteUploadAction";

  /**
   * Handle upload event.
   */
  @Override
  public void onEvent(final UploadEvent event) throws Exception {
    Media[] medias = event.getMedias();
    
    // Unlike the raw data import, no file count or file type check is made here. All medias go to
    // the action as they are.
    Map<String, Object> actContext = new HashMap<String, Object>();
    actContext.put("UPLOAD_MEDIAS", medias);
    // The action's result must be a String. Any text it returns is shown to the user as the error.
    String sErrorMsg = (String) ActionExecutor.execute(CLASS_NAME, null, actContext);
    // Only an empty result string is treated as a completed upload.
    if (sErrorMsg.length() > 0) {
      Messagebox.show(sErrorMsg, LabelManager.getInstance().getLabel(
          "lbl.popup.title.information", CbxUiUtils.getCurrentLocale()), Messagebox.OK, Messagebox.INFORMATION);
    } else {
      // Alert message to inform upload completed
      Messagebox.show(CbxUiUtils.getLabel(MESSAGE_QUOTE_UPLOAD_COMPLETED), LabelManager.getInstance()
          .getLabel("lbl.popup.title.information", CbxUiUtils.getCurrentLocale()), Messagebox.OK, Messagebox.INFORMATION);
    }
  }
}
