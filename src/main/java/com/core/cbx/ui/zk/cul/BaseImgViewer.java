/*
 * Wraps a client-side image viewer script and sends its image id, width and height to the browser
 * widget on first render. The image id can be given directly or taken from a CbxImg. In both cases
 * a change is pushed to the client with smartUpdate. Width and height are only sent when the
 * component renders.
 */
package com.core.cbx.ui.zk.cul;

import java.io.IOException;

import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Script;

public class BaseImgViewer extends Script {
	
	private String _imgId;
	private String _width;
	private String _height;

	@Override
	protected void renderProperties(ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);
		render(renderer, "imgId", _imgId);
		render(renderer, "width", _width);
		render(renderer, "height", _height);
	}
	
	/**
	 * Uses the UUID of the image held by the CbxImg; if it holds no image, the previous id is kept
	 * and nothing is sent.
	 */
	public void setImgId(CbxImg img) {
		if(img.getImage() != null) {
			_imgId = img.getImage().getUuid();
			smartUpdate("imgId", this._imgId);
		}
	}
	
	public String getImgId() {
		return _imgId;
	}

	public void setImgId(String _imgId) {
		this._imgId = _imgId;
		smartUpdate("imgId", this._imgId);
	}

	public String getWidth() {
		return _width;
	}

	/**
	 * Stored only, so a change shows up after the next render.
	 */
	public void setWidth(String _width) {
		this._width = _width;
	}

	public String getHeight() {
		return _height;
	}

	public void setHeight(String _height) {
		this._height = _height;
	}

}
