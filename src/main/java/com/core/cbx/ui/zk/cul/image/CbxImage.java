/*
 * Lets the user upload an image as an attachment, show its thumbnail, and open a shared popup for
 * viewing and mark-up. The bound value is an "Image" document entity that holds up to three
 * attachment entities: "original" from the upload, and "propFormat" and "withMarkUp", which the
 * popup fills in after editing. saveAttach builds that entity and passes it to setValue, and
 * refresh then draws the link, thumbnail and uploader from it. The static saveAttachOfImage
 * methods upload a medium without a thumbnail, and the popup uses them to store edited versions.
 */
package com.core.cbx.ui.zk.cul.image;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DownloadThumbnail;
import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.action.actionContext.UploadAttachment;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;
import com.core.cbx.ui.zk.component.MainWin;
import com.core.cbx.ui.zk.cul.CbxAttach;
import com.core.cbx.ui.zk.util.CbxUiUtils;
import com.core.cbx.ui.zk.util.MessageUtil;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.util.media.Media;
import org.zkoss.zul.Filedownload;
import org.zkoss.zul.Image;

/**
 * cnt component dùng để upload Image
 * 
 */
public class CbxImage extends CbxAttach {

	private static final long serialVersionUID = 7215347440096301039L;
	
	protected Image image;
	
	private boolean gridImg = false;
	
	public CbxImage() {
		setZclass("cnt-img");
		getFile().setClass("cnt-img-a");
		initCntImg();
	}
	
	public DynamicEntity getOriginal() {
		return (DynamicEntity)value.get("original");
	}
	
	public DynamicEntity getPropFormat() {
		return (DynamicEntity)value.get("propFormat");
	}
	
	/**
	 * Prefers the marked-up attachment and falls back to the original, so it returns null only
	 * when neither is set.
	 */
	public DynamicEntity getImage() {
		DynamicEntity image = (DynamicEntity)value.get("withMarkUp");
		if (image == null) {
			image = getOriginal();
		}
		return image;
	}

	/**
	 * Called from the constructor; setGridImg changes the CSS class later. The image starts hidden
	 * and is placed before the file link.
	 */
	protected void initCntImg() {
		// gridImg still holds its initial false here, so unless getGridImg is overridden the
		// preview gets the coreimg-img class.
		image = new Image();	
		if(getGridImg())
			image.setClass("coreimg-grid-img");
		else
			image.setClass("coreimg-img");		
		image.setVisible(false);
		insertBefore(image, getFile());
		setAttribute("showUploadImg", false);
	}

	/**
	 * An empty Image document is created first so the uploaded file can be attached to it; any
	 * ActionException goes through the UI handler and is rethrown.
	 */
	@Override
	public void saveAttach(Media media) {
		DynamicEntity imageEntity = null;
		NewDoc createDocContext = new NewDoc("Image");
		try {
			ActionDispatcher.execute(createDocContext);
			imageEntity = (DynamicEntity)createDocContext.getResultValue("docEntity");
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
		
		// A thumbnail is requested because refresh shows the original through the thumbnail URL.
		UploadAttachment actionContext = new UploadAttachment(media.getName());
		actionContext.setNeedThumbnail(true);
		if (media.isBinary()) {
			actionContext.setData(media.getStreamData());
		} else {
			actionContext.setData(IOUtils.toInputStream(media.getStringData()));
		}
		try {
			ActionDispatcher.execute(actionContext);
			DynamicEntity original = (DynamicEntity)actionContext.getResultValue("docEntity");
			// When the upload yields no entity, a warning is shown and the method returns before
			// setValue, so the component keeps its previous value.
			if(original==null) {
				MessageUtil.warning(CbxUiUtils.getLabel("lbl.message.common.readImageError"));
				return;
			}
			imageEntity.put("original", original);
			// Old format and mark-up entries are cleared so that getImage returns the new original
			// rather than an earlier mark-up.
			imageEntity.put("propFormat", null);
			imageEntity.put("withMarkUp", null);
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		} finally {
			// Runs on success, on the early return and on failure, so the upload stream is closed
			// in each of these cases.
			IOUtils.closeQuietly(actionContext.getData());
		}
		
		setValue(imageEntity);
	}

	@Override
	public void downloadAttach() {
		// Downloads the marked-up version when there is one; nothing happens when the file name or
		// the loaded content is null.
		if (getImage() != null) {
			DynamicEntity attachEntity = getImage();
			String fileName = (String)attachEntity.get("fileName");
			InputStream fileContent = loadAttachContent(attachEntity);
			if (fileContent != null && fileName != null) {
				Filedownload.save(fileContent, 
						CbxUiUtils.getContentType(fileName), 
						fileName);
			}
		}
	}

	public InputStream loadThumbnailContent(DynamicEntity attachEntity) {
		InputStream fileContent = null;
		DownloadThumbnail actionContext = new DownloadThumbnail(attachEntity);
		try {
			ActionDispatcher.execute(actionContext);
			fileContent = (InputStream)actionContext.getResultMap().get("fileContent");
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
		
		return fileContent;
	}

	public String getThumbnailUrl() {
		String url = StringUtils.EMPTY;
		DynamicEntity imageEntity = getOriginal();
		if (imageEntity != null) {
			// Built from the original's file path, e.g. "a/b.png" gives
			// "/static/thumbnail/a/b.png"; the result stays empty when there is no original.
			url = "/static/thumbnail/" + imageEntity.getString("filePath");
		}
		return url;
	}
	
	public String getImageUrl() {
		String path = StringUtils.EMPTY;
		DynamicEntity imageEntity = getImage();
		if (imageEntity != null) {
			// Unlike the thumbnail, this follows getImage, so after mark-up it points at the
			// marked-up file.
			path = "/static/" + imageEntity.getString("filePath");
		}
		return path;
	}

	@Override
	public void refresh() {
		// A value that exists and is not deleted shows the link and the thumbnail and hides the
		// uploader; otherwise the uploader shows only when the component is not disabled.
		if (value != null && !value.isDeletedEntity()) {
			String fileName = null;
			DynamicEntity imageEntity = getOriginal();
			if (imageEntity != null) {
				fileName = (String)imageEntity.get("fileName");
			}
			file.setLabel(getALabel(fileName));
			file.setVisible(true);
			
			String url = getThumbnailUrl();
			if (StringUtils.isNotBlank(url)) {
				image.setSrc(url);
				image.setVisible(true);
			}
			
			uploader.setVisible(false);
		} else {
			file.setLabel(null);
			file.setVisible(false);
			image.setVisible(false);
			uploader.setVisible(!disabled);
		}
	}
	
	@Override
	protected void showDetailWin() {
		// One popup per main window is kept in its "CntImagePopupWin" attribute and reused; reload
		// points it at this component before it opens.
		CbxImagePopupWin popupWin = (CbxImagePopupWin)MainWin.getCurrent().getAttribute("CntImagePopupWin");
		if (popupWin == null) {
			popupWin = new CbxImagePopupWin();
			MainWin.getCurrent().setAttribute("CntImagePopupWin", popupWin);
		}
		popupWin.reload(this);
		popupWin.doPopup();
		
	}

	@Override
	public DynamicEntity getAttachValue() {
		return getImage();
	}
	
	public static DynamicEntity saveAttachOfImage(Media media) throws ActionException {
		return saveAttachOfImage(media.getName(), media);
	}
	
	/**
	 * Unlike saveAttach, this asks for no thumbnail. The upload stream is closed afterwards. It may
	 * return null.
	 */
	public static DynamicEntity saveAttachOfImage(String fileName, Media media) throws ActionException {
		UploadAttachment attachContext = new UploadAttachment(fileName);
		if (media.isBinary()) {
			attachContext.setData(media.getStreamData());
		} else {
			attachContext.setData(IOUtils.toInputStream(media.getStringData()));
		}
		try {
			ActionDispatcher.execute(attachContext);
			return (DynamicEntity)attachContext.getResultValue("docEntity");
		} finally {
			IOUtils.closeQuietly(attachContext.getData());
		}
	}
	
	public boolean getGridImg() {
		return gridImg;
	}

	public void setGridImg(boolean gridImg) {
		this.gridImg = gridImg;
		image.setClass(gridImg ? "coreimg-grid-img" : "coreimg-img");
	}

	@Override
	public boolean validate(Media media) {
		return CbxUiUtils.validateImage(media.getName());
	}

}
