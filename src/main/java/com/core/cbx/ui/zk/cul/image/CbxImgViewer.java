/*
 * Modal window that shows a larger copy of an image in a BaseImgViewer, with a Close button and an
 * optional Mark-Up button. It is attached to the given parent window. Mark-Up replaces it with
 * that parent's CbxImgEditor and reuses an editor that already exists.
 */
package com.core.cbx.ui.zk.cul.image;

import com.core.cbx.ui.zk.cul.BaseImgViewer;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zul.Borderlayout;
import org.zkoss.zul.Button;
import org.zkoss.zul.Center;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.South;
import org.zkoss.zul.Window;

public class CbxImgViewer extends Window implements Disable, IdSpace {

	private boolean disable;
	private final Borderlayout layout;
	private CbxImgEditor winEditor;
	private final Component parentWin;
	
	/**
	 * visible controls only whether the Mark-Up button is added.
	 */
	public CbxImgViewer(final Image img, Component parentWin, final String formatUrl, final String picUrl, boolean visible) {
		this.parentWin = parentWin;

		setId("popupWinViewer");
		setBorder("normal");
		setTitle("Image");
		setClosable(true);
		setWidth("900px");
		setHeight("600px");
		setContentStyle("overflow:auto");
		setParent(this.parentWin);
		
		layout = new Borderlayout();
		layout.setParent(this);
		
		Center center = new Center();
		center.setParent(layout);
		South south = new South();
		south.setParent(layout);
		
		layout.getCenter().setBorder("none");
		layout.getSouth().setBorder("none");
		
		final Image pic = new Image();
		// Copies the content when the source image holds it and otherwise its src, so the viewer
		// shows the same picture in a component of its own.
		if (img.getContent() != null) {
			pic.setContent(img.getContent());
		} else if (img.getSrc() != null) {
			pic.setSrc(img.getSrc());
		}
		pic.setParent(layout.getCenter());
		showImageViewer(this, pic);
		
		Div imageViewerToolbar = new Div();
		imageViewerToolbar.setStyle("text-align:right;margin-right:10px;");
		imageViewerToolbar.setParent(layout.getSouth());

		if(visible){
			Button btnMarkUp = new Button("Mark-Up");
			btnMarkUp.setId("btnImgMarkUp");
			btnMarkUp.setParent(imageViewerToolbar);
			btnMarkUp.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					showImageEditor(event, img, formatUrl, picUrl);
				}
			});
		}
		Button btnClose = new Button("Close");
		btnClose.setId("btnImgClose");
		btnClose.setParent(imageViewerToolbar);
		btnClose.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				onClose();
			}
		});
	}
	
	private void showImageViewer(Component comp, Image pic) {
		BaseImgViewer viewer = new BaseImgViewer();
		viewer.setImgId(pic.getUuid());
		viewer.setWidth("900");
		viewer.setHeight("540");
		// The viewer is added directly to this window, not to the centre region that holds the
		// picture.
		viewer.setParent(comp);
	}
	
	public void showImageEditor(Event event, final Image img, final String formatUrl, final String picUrl) {
		// The viewer is closed and detached before the editor opens, so the two are not shown at
		// the same time.
		onClose();
		detach();
		
		// Looks in the parent's id space first, so repeated Mark-Up clicks reuse the same editor;
		// a new editor gets the parent's UUID as its submit target.
		winEditor = (CbxImgEditor)parentWin.getFellowIfAny("popupWinEditor");
		if (winEditor == null) {
			winEditor = new CbxImgEditor(img, parentWin.getUuid(), formatUrl, picUrl);
		}
		winEditor.setParent(parentWin);
		winEditor.doModal();
	}

	/**
	 * Only stored and returned here.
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
