/*
 * Wraps a client-side image editor script as a ZK component and carries its image id, width,
 * height, format URL and picture URL to the browser widget. All five values are sent when the
 * component is first rendered. Later changes to the image id and the two URLs are pushed at once
 * through smartUpdate. Width and height are only stored, so they reach the client on the next full
 * render.
 */
package com.core.cbx.ui.zk.cul;

import java.io.IOException;

import org.zkoss.zk.ui.sys.ContentRenderer;
import org.zkoss.zul.Script;

public class BaseImgEditor extends Script {
	
	private String _imgId;
	private String _width;
	private String _height;
	private String _formatUrl;
	private String _picUrl;
	
	/**
	 * Runs the Script properties first, then adds the five editor values so the widget gets them
	 * together with the script on first render.
	 */
	@Override
	protected void renderProperties(ContentRenderer renderer) throws IOException {
		super.renderProperties(renderer);
		render(renderer, "imgId", _imgId);
		render(renderer, "width", _width);
		render(renderer, "height", _height);
		render(renderer, "formatUrl", _formatUrl);
		render(renderer, "picUrl", _picUrl);
	}

	public String getImgId() {
		return _imgId;
	}

	/**
	 * Besides storing the id, it queues a client update so an editor that is already rendered
	 * switches image without a re-render.
	 */
	public void setImgId(String _imgId) {
		this._imgId = _imgId;
		smartUpdate("imgId", this._imgId);
	}

	public String getWidth() {
		return _width;
	}

	/**
	 * Only stores the value; it reaches the client through renderProperties, not through a
	 * smartUpdate.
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

	public String getFormatUrl() {
		return _formatUrl;
	}

	public void setFormatUrl(String formatUrl) {
		this._formatUrl = formatUrl;
		smartUpdate("formatUrl", this._formatUrl);
	}

	public String getPicUrl() {
		return _picUrl;
	}

	public void setPicUrl(String picUrl) {
		this._picUrl = picUrl;
		smartUpdate("picUrl", this._picUrl);
	}

}
