/*
 * Popup window that lets a user download, replace or delete the attachment held by a CbxAttach
 * component, and shows the attachment's file name and size. The constructor builds the button rows
 * and the info row once, and reload must be called afterwards to place the window under a
 * CbxAttach, store it and refresh the display, since every handler reaches the attachment through
 * getCbxAttach. A replacement file is first validated by the CbxAttach, then saved under the busy
 * indicator. A delete also runs under the busy indicator and then closes the window.
 */
package com.core.cbx.ui.zk.component;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.DefaultBusyMessageHandler;
import com.core.cbx.ui.zk.cul.CbxAttach;
import com.core.cbx.ui.zk.util.CbxUiUtils;

import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

public class CbxAttachPopupWin extends Window {

	private static final long serialVersionUID = 1L;

	protected CbxAttach cbxAttach;
	protected Hlayout line1Buttons;
	protected Hlayout buttonBar;
	protected final Hlayout infoBar;
	protected final A fileInfo;
	protected final Label fileSize;

	public CbxAttachPopupWin() {
		super();
		setClosable(true);
		setWidth("350px");
		setHeight("120px");
		
		// Buttons are built before the info bar, so both button rows come before the file name and
		// size in child order; initButtons is called from the constructor, so an override runs
		// before the final fields below are assigned.
		initButtons();
		
		infoBar = new Hlayout();
		infoBar.setParent(this);
		fileInfo = new A();
		fileInfo.setStyle("margin: 0 5px;");
		fileInfo.setParent(infoBar);
		fileInfo.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

			@Override
			public void onEvent(Event event) {
				downloadAttach();
				
			}});
		fileSize = new Label();
		fileSize.setParent(infoBar);
	}
	
	public void reload(CbxAttach cbxAttach) {
		// The attachment must be stored before updateButtons and updateFileInfo run, because both
		// dereference it.
		setParent(cbxAttach);
		setCbxAttach(cbxAttach);
		updateButtons();
		updateFileInfo();
	}
	
	protected void updateButtons() {
		// When the attachment is disabled only the Replace/Delete row is hidden; the Download row
		// stays visible.
		buttonBar.setVisible(!getCbxAttach().isDisabled());
	}
	
	protected void updateFileInfo() {
		DynamicEntity attachValue = getCbxAttach().getAttachValue();
		// A deleted entity is shown like no attachment, clearing both labels; otherwise fileName
		// "a.pdf" and fileSize "12KB" display as link "a.pdf" and label "(12KB)", and both values
		// are cast to String.
		if (attachValue!=null && !attachValue.isDeletedEntity()) {
			String size = (String) attachValue.get("fileSize");
			String name = (String) attachValue.get("fileName");
			fileInfo.setLabel(name);
			fileSize.setValue("(" + size +")");
		} else {
			fileInfo.setLabel(null);
			fileSize.setValue(null);
		}
	}
	
	protected void saveAttach(Media media) {
		getCbxAttach().saveAttach(media);
		// Refreshes the labels so the new file's name and size show without reopening the popup.
		updateFileInfo();
	}
	
	
	protected void deleteAttach() {
		getCbxAttach().deleteAttach();
		onClose();
	}
	
	protected void downloadAttach() {
		getCbxAttach().downloadAttach();
	}
	
	protected void initButtons() {
		line1Buttons = new Hlayout();
		line1Buttons.setParent(this);
		line1Buttons.setSpacing("5px");
		Button downBtn = new Button();
		downBtn.setMold("trendy");
		downBtn.setLabel("Download");
		downBtn.setClass("cnt-attach-popup-btn");
		downBtn.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				downloadAttach();
			}
		});
		line1Buttons.appendChild(downBtn);
		
		buttonBar = new Hlayout();
		buttonBar.setParent(this);
		buttonBar.setSpacing("5px");
		Button replaceBtn = new Button();
		replaceBtn.setLabel("Replace");
		// Makes the button open the file chooser and fire ON_UPLOAD with the chosen media instead
		// of a plain click.
		replaceBtn.setUpload("true");
		replaceBtn.setClass("cnt-attach-popup-btn");
		replaceBtn.addEventListener(Events.ON_UPLOAD, new EventListener<UploadEvent>() {

			@Override
			public void onEvent(final UploadEvent event) throws Exception {
				final Media media = event.getMedia();
				// Invalid media only raises an error message box and stops the event, so nothing
				// is saved.
				if (!getCbxAttach().validate(media)) {
					Messagebox.show(CbxUiUtils.getSysMsg("03000016"),
							CbxUiUtils.getLabel("lbl.msg.title.warning"),
							Messagebox.OK, "z-msgbox z-msgbox-error");
					event.stopPropagation();
				} else {
					MainWin.getCurrent().showBusy(new DefaultBusyMessageHandler() {
						public void inBusy() {
							saveAttach(media);
						}
					});
				}
			}
		});
		buttonBar.appendChild(replaceBtn);
		
		Button deleteBtn = new Button();
		deleteBtn.setMold("trendy");
		deleteBtn.setLabel("Delete");
		deleteBtn.setClass("cnt-attach-popup-btn");
		deleteBtn.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			@Override
			public void onEvent(Event event) {
				MainWin.getCurrent().showBusy(new DefaultBusyMessageHandler() {
					public void inBusy() {
						deleteAttach();
					}
				});
			}
		});
		buttonBar.appendChild(deleteBtn);
	}
	
	public CbxAttach getCbxAttach() {
		return cbxAttach;
	}

	public void setCbxAttach(CbxAttach cbxAttach) {
		this.cbxAttach = cbxAttach;
	}

	public A getFileInfo() {
		return fileInfo;
	}

	public Label getFileSize() {
		return fileSize;
	}

	public Hlayout getButtonBar() {
		return buttonBar;
	}

	public void setButtonBar(Hlayout buttonBar) {
		this.buttonBar = buttonBar;
	}

	
	
}
