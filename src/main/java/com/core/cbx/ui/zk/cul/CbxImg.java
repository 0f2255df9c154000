/*
 * Image field that shows a stored image attachment and lets the user upload, view and annotate it.
 * In grid mode an Upload link opens a file dialog whose result comes back as an onUpload event on
 * this div; otherwise an Upload button's event is forwarded to onUpload$btn. Each upload is saved
 * through an UploadImage action as the original image. The returned document entity becomes the
 * value, which posts onChange and reloads the picture through a DownloadAttachment action. The
 * onSavingValue event carries the editor's plain and annotated pictures, which are saved as
 * attachments on the same entity.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DownloadAttachment;
import com.core.cbx.action.actionContext.UploadImage;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.cul.image.CbxImage;
import com.core.cbx.ui.zk.cul.image.CbxImgEditor;
import com.core.cbx.ui.zk.cul.image.CbxImgViewer;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;

import org.zkoss.image.AImage;
import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Components;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zul.A;
import org.zkoss.zul.Borderlayout;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Fileupload;
import org.zkoss.zul.Image;
import org.zkoss.zul.Window;

@Deprecated
public class CbxImg extends Div implements IdSpace, Disable {

	private final static long serialVersionUID = 1L;
	private Image img;
	private Button btn;
	private A upload;
	private boolean readonly = false;
	private boolean gridimg = false;
	private CbxImgViewer win;
	private CbxImgEditor winEditor;
	private Borderlayout layout;
	private Component winParent;
	/**
	 * Document entity returned by UploadImage; its original and withMarkUp entries hold the
	 * attachment entities.
	 */
	private DynamicEntity value;
	private boolean disabled = false;
	/**
	 * When true, resolveImage shows the original even if an annotated copy exists; it is set after
	 * a plain upload and cleared after an editor save.
	 */
	private boolean showUploadImg = false;
	/**
	 * Keeps the mouse-over listener from being added twice, because initImg runs on every setSrc
	 * and on every setValue that resolves an image.
	 */
	private boolean imgListenerAdded = false;

	public CbxImg(boolean gridimg) {
		this.gridimg = gridimg;
		init();
	}

	public CbxImg() {
		init();
	}

	private void init() {

		img = new Image();

		img.setId("img");
		img.setParent(this);

		// Grid mode hides the image until a file arrives and uses a link; the other mode uses a
		// button with upload set to maxsize=-1.
		if (gridimg) {

			img.setClass("coreimg-grid-img");
			img.setVisible(false);

			upload = new A("Upload");
			upload.setId("upload");
			upload.setParent(this);

			this.addEventListener("onUpload", new EventListener<Event>() {

				@Override
				public void onEvent(Event event) throws Exception {
					if (event instanceof UploadEvent) {
						Media media = ((UploadEvent) event).getMedia();
						if (media instanceof org.zkoss.image.Image) {
							img.setContent((org.zkoss.image.Image) media);
							img.setVisible(true);
							// Clearing value first means the UploadImage action is built with a
							// null entity instead of the previous one.
							value = null;
							saveImage(media, true);
						} else
							MessageUtil.warning(CbxUiUtils
									.getLabel("lbl.message.common.notImageType")
									+ media);
					}

				}
			});

		} else {
			img.setClass("coreimg-img");

			Div div = new Div();
			div.setParent(this);

			btn = new Button("Upload");
			btn.setId("btn");
			btn.setUpload("true,maxsize=-1");
			btn.setParent(div);
		}

		// Expects the event data to be a map with picture and picture_and_annotation entries; each
		// is saved as an attachment and set on the action as the property format and the markup.
		this.addEventListener("onSavingValue", new EventListener<Event>() {
			public void onEvent(Event e) {
				@SuppressWarnings("unchecked")
				Map<String, Media> mediaMap = (Map<String, Media>) e.getData();
				UploadImage act = new UploadImage(getValue());

				try {
					act.setPropFormat(saveAttachOfImage(mediaMap.get("picture")));
					act.setWithMarkUp(saveAttachOfImage(mediaMap
							.get("picture_and_annotation")));
					ActionDispatcher.execute(act);
					showUploadImg = false;
					setValue((DynamicEntity) act.getResultValue("docEntity"));
					// winParent is assigned in the mouse-over listener; the editor is closed only
					// when its closeAfterSave attribute asks for it, and that flag is reset before
					// closing.
					winEditor = (CbxImgEditor) winParent
							.getFellowIfAny("popupWinEditor");
					if (winEditor != null
							&& (Boolean) (winEditor
									.getAttribute("closeAfterSave"))) {
						winEditor.setAttribute("closeAfterSave", false);
						winEditor.onClose();
					}
				} catch (ActionException e1) {
					// Failures here are passed to the UI exception handler; the value and the editor stay as they were.
					throw UIExceptionHandler.getInstance().handle(e1);
				}

			}

		});

		// Wires child components by id into fields and forwards events to methods named by event
		// and id, such as onUpload$btn and onClick$upload; this relies on the ids img, btn and
		// upload set above.
		Components.wireVariables(this, this);
		Components.addForwards(this, this);

		this.setClass("cls-default-image");

	}

	/**
	 * Switches the upload control's caption to Replace and gives the image a pointer cursor; this
	 * runs each time an image is shown.
	 */
	private void initImg() {

		if (gridimg) {
			upload.setLabel("Replace");
		} else {
			btn.setLabel("Replace");
		}
		img.setStyle("cursor:pointer");

		if (imgListenerAdded)
			return;
		imgListenerAdded = true;

		img.addEventListener("onMouseOver", new EventListener<Event>() {

			@Override
			public void onEvent(Event event) throws Exception {

				// Reuses a viewer found by id in the target's id space; otherwise it creates one
				// under the image's parent, passing !readonly as the last argument.
				win = (CbxImgViewer) event.getTarget().getFellowIfAny(
						"popupWinViewer");
				if (win == null) {
					winParent = event.getTarget().getParent();
					win = new CbxImgViewer(img, winParent, null, null, !readonly);
				}
				win.doModal();

			}
		});

	}

	/**
	 * Closes and detaches any open viewer before opening the editor, and reuses an editor found
	 * under winParent by the id popupWinEditor.
	 */
	public void showImageEditor(Event evt) {

		if (win != null) {
			win.onClose();
			win.detach();
		}
		winEditor = (CbxImgEditor) winParent
				.getFellowIfAny("popupWinEditor");

		if (winEditor == null) {

			winEditor = new CbxImgEditor(img, this.getUuid(), null, null);
		}

		winEditor.doModal();
	}

	public void onUpload$btn(Event event) throws InterruptedException,
			ActionException {

		// The forwarded event's origin is the button's UploadEvent.
		UploadEvent uploadEvn = (UploadEvent) ((ForwardEvent) event)
				.getOrigin();
		Media media = uploadEvn.getMedia();

		if (media instanceof org.zkoss.image.Image) {
			img.setContent((org.zkoss.image.Image) media);
			value = null;
			saveImage(media, true);
		} else
			MessageUtil.warning(CbxUiUtils
					.getLabel("lbl.message.common.notImageType")
					+ media);

		// Redraws into a throwaway writer whose output is discarded.
		try {
			this.redraw(new StringWriter());
		} catch (IOException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}

	}

	/**
	 * Stores this div on the desktop under org.zkoss.zul.Fileupload.target, so the dialog's upload
	 * is posted here and handled by the onUpload listener added in init.
	 */
	public void onClick$upload() throws InterruptedException {
		Executions.getCurrent().getDesktop()
				.setAttribute("org.zkoss.zul.Fileupload.target", this);
		Fileupload.get(-1);
	}

	public void setSrc(String src) {
		img.setSrc(src);
		initImg();
		if (gridimg)
			img.setVisible(true);
	}

	public String getSrc() {
		return img.getSrc();
	}

	/**
	 * Controls are only hidden when the flag is true; setting false later does not show them
	 * again.
	 */
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;

		if (this.readonly) {
			if (gridimg)
				upload.setVisible(false);
			else
				btn.setVisible(false);
		}
	}

	public Image getImage() {
		return img;
	}

	public DynamicEntity saveAttachOfImage(Media media)
			throws ActionException {
		return CbxImage.saveAttachOfImage(media);

	}

	private void saveImage(Media media, boolean showUploadImg)
			throws ActionException {
		UploadImage act = new UploadImage(getValue());
		act.setOriginal(saveAttachOfImage(media));

		ActionDispatcher.execute(act);
		this.showUploadImg = showUploadImg;
		setValue((DynamicEntity) act.getResultValue("docEntity"));

	}

	/**
	 * Picks the original after a plain upload, and otherwise the annotated copy with the original
	 * as fallback; returns null when there is no value, no attachment or no file content.
	 */
	private AImage resolveImage() {
		DynamicEntity attach = null;
		AImage aImage = null;
		if (value != null) {

			if (showUploadImg) {
				attach = (DynamicEntity) value.get("original");
			}

			else {
				attach = (DynamicEntity) value.get("withMarkUp");

				if (attach == null)
					attach = (DynamicEntity) value.get("original");
			}
			if (attach != null) {

				DownloadAttachment act = new DownloadAttachment(attach);
				try {
					ActionDispatcher.execute(act);
					if (act.getResultValue("fileContent") != null)
						aImage = new AImage((String) attach.get("fileName"),
								(InputStream) act.getResultValue("fileContent"));
				} catch (ActionException e) {
					throw UIExceptionHandler.getInstance().handle(e);
				} catch (IOException e) {
					throw UIExceptionHandler.getInstance().handle(e);
				}
			}

		}

		return aImage;
	}

	public DynamicEntity getValue() {
		return value;
	}

	/**
	 * onChange is posted before the image is resolved; if nothing resolves, the previous picture
	 * stays shown.
	 */
	public void setValue(DynamicEntity value) {
		this.value = value;
		InputEvent evt = new InputEvent("onChange", this, "onChange", "onChange");
		Events.postEvent(evt);
		AImage aImage = resolveImage();
		if (aImage != null) {
			img.setVisible(true);
			img.setContent(aImage);
			initImg();
		}

	}

	public Window getWinEditor() {
		return winEditor;
	}

	@Override
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Only stores the flag; the upload controls are not disabled by it.
	 */
	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;

	}



}
