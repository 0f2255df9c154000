/*
 * Popup that shows the details of a CbxImage and lets the user open a larger viewer or a mark-up
 * editor. updateFileInfo copies the name, size and preview source, plus the file paths of the
 * original and format attachments, from the bound component, and those paths go to CbxImgViewer
 * and CbxImgEditor. A save in the editor reaches this window as an "onSavingValue" event. Its
 * handler stores the edited media on the component's value and refreshes the display.
 */
package com.core.cbx.ui.zk.cul.image;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.CbxAttachPopupWin;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Image;

/**
 * Popup xem và edit chi tiết
 * 
 */
public class CbxImagePopupWin extends CbxAttachPopupWin implements IdSpace {

	private static final long serialVersionUID = 1L;
	
	private final Image image;
	
	private String formatUrl;
	
	private String picUrl;
	
	private Button markupBtn;
	
	public CbxImagePopupWin() {
		setHeight("260px");
		// The event data is read in saveValue as a map of media keyed by "annotation" and
		// "picture_and_annotation".
		addEventListener("onSavingValue", new EventListener<Event>() {
			public void onEvent(Event e) {
				saveValue(e);
			}
		});
		
		image = new Image();
		image.setParent(this);
		image.setStyle("height:120px;width:auto;margin-left:6px;margin-top:10px;");
	}

	@Override
	protected void initButtons() {
		super.initButtons();
		
		Button openBtn = new Button("Open");
		openBtn.setMold("trendy");
		openBtn.setClass("cnt-attach-popup-btn");
		openBtn.addEventListener("onClick", new EventListener<Event>() {
			public void onEvent(Event e) {
				showImageViewer();
			}
		});
		line1Buttons.insertBefore(openBtn, line1Buttons.getFirstChild());
		
		markupBtn = new Button("Mark-up");
		markupBtn.setMold("trendy");
		markupBtn.setClass("cnt-attach-popup-btn");
		markupBtn.addEventListener("onClick", new EventListener<Event>() {
			public void onEvent(Event e) {
				showImageEditor();
			}
		});
		line1Buttons.appendChild(markupBtn);
	}
	
	@Override
	protected void updateButtons() {
		// Both are hidden while the bound component is disabled, so a read-only image can be
		// viewed but not marked up.
		buttonBar.setVisible(!getCbxAttach().isDisabled());
		markupBtn.setVisible(!getCbxAttach().isDisabled());
	}
	
	@Override
	protected void updateFileInfo() {
		CbxImage cbxImage = (CbxImage)getCbxAttach();
		DynamicEntity imageEntity = cbxImage.getImage();
		if (imageEntity != null) {
			String size = (String)imageEntity.get("fileSize");
			String name = (String)imageEntity.get("fileName");
			fileInfo.setLabel(name);
			fileSize.setValue("(" + size + ")");
			
			String imgUrl = cbxImage.getImageUrl();
			if (StringUtils.isNotBlank(imgUrl)) {
				image.setSrc(imgUrl);
			}
			// Each path is null when its attachment is missing; both values go unchanged to the
			// viewer and the editor.
			picUrl = cbxImage.getOriginal() != null ? (String)cbxImage.getOriginal().get("filePath") : null;
			formatUrl = cbxImage.getPropFormat() != null ? (String)cbxImage.getPropFormat().get("filePath") : null;
		}
	} 
	
	public void showImageViewer() {
		if (getCbxAttach() != null) {
			// The last argument decides whether the viewer offers its own Mark-Up button.
			CbxImgViewer imgViewer = new CbxImgViewer(image, this, formatUrl, picUrl, !getCbxAttach().isDisabled());
			imgViewer.doModal();
		}
	}
	
	public void showImageEditor() {
		// The editor gets this window's UUID for its submit URL. Because this window is an
		// IdSpace, the editor's id "popupWinEditor" can later be found with getFellowIfAny.
		CbxImgEditor imageEditor = new CbxImgEditor(image, getUuid(), formatUrl, picUrl);
		imageEditor.setParent(this);
		imageEditor.doModal();
	}
	
	private void saveValue(Event evt) {
		CbxImage cbxImage = (CbxImage)getCbxAttach();
		Map<String, Media> mediaMap = (Map<String, Media>)evt.getData();
		DynamicEntity imageEntity = cbxImage.getValue();
		try {
			// The annotation becomes propFormat and the combined picture becomes withMarkUp, which
			// is named after the original file when that file has a name.
			imageEntity.put("propFormat", CbxImage.saveAttachOfImage(mediaMap.get("annotation")));
			Media pictureAndAnnotation = mediaMap.get("picture_and_annotation");
			String fileName = cbxImage.getOriginal() != null ? (String) cbxImage.getOriginal().get("fileName") : null;
			
			if (StringUtils.isNotBlank(fileName)) {
				imageEntity.put("withMarkUp", CbxImage.saveAttachOfImage(fileName, pictureAndAnnotation));
			} else {
				imageEntity.put("withMarkUp", CbxImage.saveAttachOfImage(pictureAndAnnotation));
			}
			// getImage now prefers the new mark-up, so this reloads the preview with the edited
			// picture.
			updateFileInfo();
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
		  
		CbxImgEditor winEditor = (CbxImgEditor) getFellowIfAny("popupWinEditor");
		// Only Save and Close sets this flag; it is reset before closing so that the next plain
		// save leaves the editor open.
		if (winEditor != null && winEditor.getAttribute("closeAfterSave") != null &&
				(Boolean)winEditor.getAttribute("closeAfterSave")) {
			winEditor.setAttribute("closeAfterSave", false);
			winEditor.onClose();
		}
	}
}
