/*
 * Field component for one attachment that switches between an upload button and a link showing the
 * stored file name. An upload is checked by validate and then saved through the UploadAttachment
 * action while the main window shows busy. The resulting document entity becomes the value.
 * setValue fires onSetCompValue and calls refresh, which decides which control is visible from the
 * value and the disabled flag. Clicking the link opens a detail popup shared across the main
 * window, which can call back into downloadAttach and deleteAttach.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DownloadAttachment;
import com.core.cbx.action.actionContext.UploadAttachment;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.DefaultBusyMessageHandler;
import com.core.cbx.ui.zk.component.CbxAttachPopupWin;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Filedownload;
import org.zkoss.zul.Messagebox;

public class CbxAttach extends Div implements IdSpace, Disable {
	private static final long serialVersionUID = 1L;
	private static final String UPLOAD_ICON_URI = "/img/icon/upload.jpg";
	
	/**
	 * Used when the ui.attach.file.maxNameLen setting is blank; stored as text because it stands
	 * in for the configured string value.
	 */
	protected static final String DEFAULT_MAX_NAME_LEN = "15";
	
	/**
	 * The current attachment document entity; null or a deleted entity means no attachment is
	 * shown.
	 */
	protected DynamicEntity value;
	protected A file;
	protected Uploader uploader;
	protected boolean disabled = false;
	
	
	/**
	 * Both child controls are created here; the link starts hidden, so a new component shows only
	 * the uploader until a value is set.
	 */
	public CbxAttach() {
		file = new A();
		file.setParent(this);
		file.setVisible(false);
		file.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				showDetailWin();
			}
		});
		
		uploader = new Uploader(UPLOAD_ICON_URI);
		uploader.setParent(this);
		uploader.addEventListener("onUpload", new EventListener<UploadEvent>() {
			@Override
			public void onEvent(final UploadEvent event) throws Exception {
				Media media = event.getMedia();
				// A rejected file shows the warning, stops the event from reaching other listeners
				// and is never saved.
				if(!validate(media)){
					Messagebox.show(CbxUiUtils.getSysMsg("03000016"), CbxUiUtils.getLabel("lbl.msg.title.warning"), Messagebox.OK,"z-msgbox z-msgbox-error");
					event.stopPropagation();
					return;
				}
				// The save runs inside the busy handler so the user sees a busy indicator while
				// the action dispatches.
				MainWin.getCurrent().showBusy(new DefaultBusyMessageHandler() {
					@Override
					public void inBusy() {
						saveAttach(event.getMedia());
					}
				});
			};
		});
	}

	/**
	 * One popup is cached as an attribute of the main window and reused by every attachment field
	 * there; reload points it at this component before it opens.
	 */
	protected void showDetailWin() {
		CbxAttachPopupWin popupWin = (CbxAttachPopupWin)MainWin.getCurrent().getAttribute("CntAttachPopupWin");
		if(popupWin == null){
			popupWin = new CbxAttachPopupWin();
			MainWin.getCurrent().setAttribute("CntAttachPopupWin",popupWin);
		}
		popupWin.reload(this);
		popupWin.doPopup();
	}
	
	/**
	 * Builds the upload context from the media name and content; text media is turned into a
	 * stream (platform default charset) so the action always receives an InputStream.
	 */
	public void saveAttach(Media media) {
		UploadAttachment actionContext = new UploadAttachment(media.getName());
		if(media.isBinary()) {
			actionContext.setData(media.getStreamData());
		} else {
			actionContext.setData(IOUtils.toInputStream(media.getStringData()));
		}
		try {
			ActionDispatcher.execute(actionContext);
		} catch(ActionException e) {
			// Action failures are passed to the UI exception handler and its result is rethrown,
			// so no value is set.
			throw UIExceptionHandler.getInstance().handle(e);
		} finally {
			// Closes the upload stream whether the action succeeded or failed.
			IOUtils.closeQuietly(actionContext.getData());
		}
		
		// The saved entity comes back under the result key docEntity and becomes the new value,
		// which fires onSetCompValue and refreshes the display.
		setValue((DynamicEntity)actionContext.getResultValue("docEntity"));
	}

	/**
	 * Clearing the value notifies listeners and, unless disabled, brings the uploader back.
	 */
	public void deleteAttach() {
		setValue(null);
	}
	
	/**
	 * With a live value the shortened file name is shown and uploading is hidden; otherwise the
	 * link is cleared and the uploader is shown unless the field is disabled.
	 */
	public void refresh() {
		if (this.value != null && !this.value.isDeletedEntity()){
			file.setLabel(getALabel( this.value.getString("fileName")));
			file.setVisible(true);
			uploader.setVisible(false);
		} else {
			file.setLabel(null);
			file.setVisible(false);
			uploader.setVisible(!disabled);
		}
	}

	public DynamicEntity getValue() {
		return value;
	}

	/**
	 * Setting an equal value (including null to null) returns early, so no onSetCompValue event is
	 * sent and nothing is redrawn.
	 */
	public void setValue(DynamicEntity value) {
		if(ObjectUtils.equals(this.value, value)){
			return;
		}
		this.value = value;
		// sendEvent is synchronous, so listeners see the new value before refresh changes the
		// visible controls.
		Events.sendEvent("onSetCompValue", this, this.value);
		refresh();
	}


	public Uploader getUploader() {
		return uploader;
	}

	public void setUploader(Uploader uploader) {
		this.uploader = uploader;
	}

	public A getFile() {
		return file;
	}

	public void setFile(A file) {
		this.file = file;
	}
	
	/**
	 * A download only starts when the entity has a file name and the action returned content.
	 */
	public void downloadAttach() {
		if(getAttachValue() != null) {
			DynamicEntity attachEntity = getAttachValue();
			String fileName = (String)attachEntity.get("fileName");
			InputStream fileContent = loadAttachContent(attachEntity);
			if(fileContent != null && fileName != null) {	
				Filedownload.save(fileContent, CbxUiUtils.getContentType(fileName), fileName);
			}
		}
	}
	
	public InputStream loadAttachContent(DynamicEntity attachEntity) {
		InputStream fileContent = null;
		DownloadAttachment actionContext = new DownloadAttachment(attachEntity);
		try {
			ActionDispatcher.execute(actionContext);
			
			// Returns null when the action puts no fileContent in its result map.
			fileContent = (InputStream)actionContext.getResultMap().get("fileContent");
			return fileContent;
		} catch(ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
	}
	
	/**
	 * Shortens long base names around "..." and keeps the extension. With the default limit of 15,
	 * "quarterly-report-final.pdf" has a 22-character base and becomes "quarterly-re...nal.pdf".
	 */
	protected String getALabel(String fileName) {
		if(StringUtils.isBlank(fileName)){
			return "";
		}
		// The limit is looked up for the user's working domain; a non-numeric setting makes
		// Integer.parseInt throw.
		String mnl =  SystemConfigManager.getInstance().getConfigValue("ui.attach.file.maxNameLen",AuthenticationUtil.getUserWorkingDomainId());
		mnl = StringUtils.defaultIfBlank(mnl,DEFAULT_MAX_NAME_LEN);
		int maxNameLen = Integer.parseInt(mnl);
		StringBuffer sb = new StringBuffer();
		// For a name with no dot, the whole name is the base and no extension is added back.
		String pre = StringUtils.substringBeforeLast(fileName,".");
		String post = StringUtils.substringAfterLast(fileName,".");
		int fl = pre.length();
		if(fl > maxNameLen){
			sb.append(StringUtils.substring(pre, 0,maxNameLen-3));
			sb.append("...");
			sb.append(StringUtils.substring(pre,fl-3));
		}else{
			sb.append(pre);
		}
		sb.append(fileName.contains(".") ? "." + post : "");
		return sb.toString();
	}
	
	public DynamicEntity getAttachValue() {
		return this.value;
	}

	@Override
	public boolean isDisabled() {
		return disabled;
	}

	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		refresh();
	}

	/**
	 * Accepts every file here; a subclass can override it to reject uploads and trigger the
	 * warning in the upload listener.
	 */
	public boolean validate(Media media) {
		return true;
	}
}
