/*
 * Modal window that hosts a BaseImgEditor for marking up an image and submits the result through
 * client-side script. The editor receives the UUID of the image component plus the format and
 * picture paths. The toolbar buttons add Script components that call submit on the applet named
 * imgeditor, using a URL to the ImageEditor path that carries the parent window's UUID and the
 * desktop id. Save and Close also sets the "closeAfterSave" attribute, which the parent popup
 * reads after it stores the result.
 */
package com.core.cbx.ui.zk.cul.image;

import com.core.cbx.ui.zk.cul.BaseImgEditor;

import javax.servlet.ServletContext;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zul.Borderlayout;
import org.zkoss.zul.Button;
import org.zkoss.zul.Center;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Script;
import org.zkoss.zul.South;
import org.zkoss.zul.Window;

public class CbxImgEditor extends Window implements Disable, IdSpace {

	private final Image img;
	private final Borderlayout layout;
	private final String parentUuid;
	private boolean disable;
	
	public CbxImgEditor(Image img, String parentUuid, String formatUrl, String picUrl) {
		this.img = img;
		this.parentUuid = parentUuid;
		
		// The fixed id lets the parent popup and CbxImgViewer look up an existing editor with
		// getFellowIfAny.
		setId("popupWinEditor");
		setBorder("normal");
		setTitle("Image");
		setClosable(true);
		// Starts hidden; showImageEditor makes it visible before doModal.
		setVisibleDirectly(false);
		setWidth("900px");
		setHeight("600px");
		setContentStyle("overflow:auto"); 
		
		layout = new Borderlayout();
		layout.setParent(this);
		
		Center center = new Center();
		center.setParent(layout);
		South south = new South();
		south.setParent(layout);
		
		layout.getCenter().setBorder("none");
		layout.getSouth().setBorder("none");
		
		BaseImgEditor editor = new BaseImgEditor();
		// Links the editor to the image component by its UUID rather than by a URL.
		editor.setImgId(img.getUuid());
		editor.setFormatUrl(formatUrl);
		editor.setPicUrl(picUrl);
		editor.setWidth("880");
		editor.setHeight("530");
		editor.setParent(layout.getCenter());
		
		Div imageViewerToolbar = new Div();
		imageViewerToolbar.setStyle("text-align:right;margin-right:10px;");
		imageViewerToolbar.setParent(layout.getSouth());
		
		showMarkUpPanel(imageViewerToolbar);
	}

	public void showImageEditor() {
		setVisibleDirectly(true);
		doModal();
	}
	
	private void hideEditorWin() {
		setVisible(false);
	}
	
	private void showMarkUpPanel(final Div toolbar) {
		Button btnDownload = new Button("Download");
		btnDownload.setId("btnImgDownload");
		btnDownload.setParent(toolbar);
		btnDownload.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				ServletContext ctx = ((ServletContext) Sessions.getCurrent().getWebApp().getNativeContext());
				// Each click adds a new Script component to the toolbar, and its code runs on the
				// client. The URL uses the scheme, host and port of the current request.
				Script script = new  Script(	"document.applets['imgeditor'].submit('"
											+Executions.getCurrent().getScheme() + "://"
											+Executions.getCurrent().getServerName()	+":"
											+Executions.getCurrent().getServerPort()		
											+((ServletContext) Sessions.getCurrent().getWebApp().getNativeContext()).getContextPath()
											+"/ImageEditor?action=download&uuid="
											+parentUuid+"&dtid="
											+img.getDesktop().getId()
											+"&sid=0&maxsize=-1');");
				
				script.setParent(toolbar);
			}
		});
		
		Button btnSave = new Button("Save");
		btnSave.setId("btnImgSave");
		btnSave.setParent(toolbar);
		btnSave.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				saveImageAction(toolbar);
			}
		});
		
		Button btnSaveClose = new Button("Save and Close");
		btnSaveClose.setId("btnImgSaveAndClose");
		btnSaveClose.setParent(toolbar);
		btnSaveClose.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				// Set before the save so the popup's save handler closes this window once it has
				// stored the result.
				setAttribute("closeAfterSave", true);
				saveImageAction(toolbar);
			}
		});
		
		Button btnCancel = new Button("Cancel");
		btnCancel.setId("btnImgCancel");
		btnCancel.setParent(toolbar);
		btnCancel.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				onClose();
			}
		});
	}
	
	private void saveImageAction(final Div toolbar) {
		// Server push is switched on before the submit, so the desktop can receive updates that do
		// not come from a normal browser event.
		getPage().getDesktop().enableServerPush(true);
		// Asks the applet for the picture, the annotation and both combined; the parent popup's
		// save handler reads the annotation and the combined parts.
		Script script = new Script("var options = 'picture:yes; annotation:yes;picture_and_annotation:yes;';"
				+ "document.applets['imgeditor'].submit('"
				+ Executions.getCurrent().getScheme() + "://"
				+ Executions.getCurrent().getServerName() + ":"
				+ Executions.getCurrent().getServerPort()
				+ ((ServletContext) Sessions.getCurrent().getWebApp()
						.getNativeContext()).getContextPath()
				+ "/ImageEditor?action=saveImage&uuid="
				+ parentUuid + "&dtid=" + img.getDesktop().getId()
				+ "&sid=0&maxsize=-1', options);");
		// Adding the Script to the toolbar is what sends its code to the browser to run.
		script.setParent(toolbar);
	}
	
	/**
	 * The flag is only stored and returned; nothing in this class reads it.
	 */
	@Override
	public boolean isDisabled() {
		return disable;
	}

	@Override
	public void setDisabled(boolean disable) {
		this.disable = disable;
	}
}
