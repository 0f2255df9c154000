/*
 * Wraps an upload control, a link that shows the file name and a popup window that holds a size
 * label and download, replace and delete actions. The first onUpload or onClickA call finds those
 * sibling components from the event and caches them in fields, guarded by isInitElement, so later
 * handlers reuse them. Uploaded media is kept in the media field and stored through an
 * UploadAttachment action. The returned document map fills the link and the size label and
 * disables the upload control. Download prefers the in-memory media and otherwise streams the
 * stored attachment.
 */
package com.core.cbx.ui.zk.cul;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.action.actionContext.DownloadAttachment;
import com.core.cbx.action.actionContext.UploadAttachment;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.exception.UIExceptionHandler;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.zkoss.util.media.Media;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.MouseEvent;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Filedownload;
import org.zkoss.zul.Fileupload;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class CbxFileUpload extends Fileupload implements Disable {

	private boolean disable;
	/**
	 * These default instances are replaced by the components found in the page on the first upload
	 * or link click.
	 */
	private Fileupload innerFileUpload = new Fileupload();
	private A innerA = new A();
	private Media media;
	private Label sizeLabel;
	private Window win;
	/**
	 * Set once the sibling components are cached and never reset, so later events keep using the
	 * components found first.
	 */
	private boolean isInitElement = false;

	public CbxFileUpload() {
		super();

		// Marks the inner control as an upload button, so choosing a file raises an upload event.
		innerFileUpload.setUpload("true");
	}

	public Fileupload getInnerFileUpload() {
		return innerFileUpload;
	}

	public A getInnerA() {
		return innerA;
	}

	public void onUpload(UploadEvent uploadEvent) {
		media = uploadEvent.getMedia();

		// Expects the link to be the first child and the popup window the last child of the upload
		// control's parent; the size label is looked up by the link id plus UploadSize.
		if (!isInitElement) {
			innerFileUpload = (Fileupload) uploadEvent.getTarget();
			innerA = (A) innerFileUpload.getParent().getFirstChild();
			innerA.setLabel(uploadEvent.getMedia().getName());
			win = (Window) innerFileUpload.getParent().getLastChild();
			sizeLabel = (Label) win.getFellowIfAny(innerA.getId()
					+ "UploadSize");

			isInitElement = true;
		}

		// Saving runs on every upload, not only the first.
		setAllInfo(saveAttach());
	}

	public void onDownloadClick(Component btn, MouseEvent evt) {

		// The button's attachment attribute holds the stored attachment entity; the download
		// action runs before the media check below, so it is dispatched even when the uploaded
		// media is the one saved.
		DynamicEntity attach = (DynamicEntity) btn.getAttribute("attachment");
		DownloadAttachment act = new DownloadAttachment(attach);
		try {
			ActionDispatcher.execute(act);
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		}
		InputStream fnContent = (InputStream) act.getResultMap()
				.get("fileContent");
		String fileName = (String) attach.get("fileName");

		// Media uploaded in this session takes precedence over the stored copy.
		if (media != null)
			Filedownload.save(media);
		else if (fnContent != null && fileName != null) {
			// Takes the text after the last dot, e.g. report.XLSX gives XLSX; with no dot,
			// lastIndexOf returns -1, the substring starts at 0 and the whole name is used.
			String fileExtention = StringUtils
					.substring(fileName, StringUtils.lastIndexOf(fileName, ".")
							+ 1);

			// The comparison ignores case; extensions other than xls, xlsx, doc, docx, txt, pdf
			// and gif produce no download.
			if (StringUtils.equalsIgnoreCase(fileExtention, "xls")
					|| StringUtils.equalsIgnoreCase(fileExtention, "xlsx"))
				Filedownload.save(fnContent, "application/ms-excel", fileName);
			else if (StringUtils.equalsIgnoreCase(fileExtention, "doc")
					|| StringUtils.equalsIgnoreCase(fileExtention, "docx"))
				Filedownload
						.save(fnContent, "application/msword", fileName);
			else if (StringUtils.equalsIgnoreCase(fileExtention, "txt"))
				Filedownload.save(fnContent, "text/plain", fileName);
			else if (StringUtils.equalsIgnoreCase(fileExtention, "pdf"))
				Filedownload.save(fnContent, "application/x-pdf", fileName);
			else if (StringUtils.equalsIgnoreCase(fileExtention, "gif"))
				Filedownload.save(fnContent, "image/gif", fileName);
		}

	}

	/**
	 * Clears the shown name, the in-memory media and the size text, re-enables uploading and hides
	 * the popup; no action is dispatched, so the stored attachment is not touched here.
	 */
	public void onDeleteClick(Component btn, MouseEvent evt) {
		innerA.setLabel("");
		setMedia(null);
		sizeLabel.setValue("");
		innerFileUpload.setDisabled(false);
		win.setVisible(false);

	}

	/**
	 * A replacement is stored as a new attachment through the same save path as onUpload.
	 */
	public void onReplaceClick(Component btn, UploadEvent evt) {

		media = evt.getMedia();
		setAllInfo(saveAttach());

	}

	/**
	 * The size text is the name plus the size in parentheses, e.g. fileName a.pdf and fileSize 12
	 * KB give a.pdf (12 KB); uploading stays disabled until onDeleteClick enables it again.
	 */
	private void setAllInfo(Map<String, Object> result) {
		innerA.setLabel((String) result.get("fileName"));
		sizeLabel.setValue((String) result.get("fileName") + " ("
				+ ((String) result.get("fileSize")) + ")");
		innerFileUpload.setDisabled(true);

	}

	private Map<String, Object> saveAttach() {
		// Binary media is read as a stream; text media is turned into a stream by IOUtils using
		// the platform default encoding.
		UploadAttachment act = new UploadAttachment(media.getName());
		if (media.isBinary())
			act.setData(media.getStreamData());
		else
			act.setData(IOUtils.toInputStream(media.getStringData()));

		try {
			ActionDispatcher.execute(act);
		} catch (ActionException e) {
			throw UIExceptionHandler.getInstance().handle(e);
		} finally {
			// The data stream is closed whether or not the action fails.
			IOUtils.closeQuietly(act.getData());
		}
		// The action's docEntity result is the map that setAllInfo reads for fileName and
		// fileSize.
		return (Map<String, Object>) act.getResultMap().get("docEntity");

	}

	/**
	 * Opens the popup as a modal window; on the first interaction it caches the components,
	 * finding the upload control by the link id plus FileUpload.
	 */
	public void onClickA(A a, MouseEvent event) {
		Component spc = a.getParent();

		if (!isInitElement) {
			win = (Window) spc.getLastChild();
			innerFileUpload = (Fileupload) spc.getFellowIfAny(a.getId()
					+ "FileUpload");
			innerA = a;
			sizeLabel = (Label) win.getFellowIfAny(a.getId() + "UploadSize");
			isInitElement = true;
		}

		// getFellow throws if the window has no download button named by the link id plus
		// DownloadBtn; when its attachment attribute is set, it refreshes the size text in the
		// form name(size), with no space.
		Button dwbtn = (Button) win.getFellow(innerA.getId() + "DownloadBtn");
		Map<String, Object> result = (Map<String, Object>) dwbtn
				.getAttribute("attachment");
		if (result != null) {
			sizeLabel.setValue(result.get("fileName") + "("
					+ ((String) result.get("fileSize")) + ")");
		}

		if (win != null) {
			win.setVisible(true);
			win.doModal();
		}
	}

	public void setInnerFileUpload(Fileupload innerFileUpload) {
		this.innerFileUpload = innerFileUpload;
	}

	public void setInnerA(A innerA) {
		this.innerA = innerA;
	}

	public Media getMedia() {
		return media;
	}

	public void setMedia(Media media) {
		this.media = media;
	}

	public Label getSizeLabel() {
		return sizeLabel;
	}

	public void setSizeLabel(Label sizeLabel) {
		this.sizeLabel = sizeLabel;
	}

	public Window getWin() {
		return win;
	}
}
