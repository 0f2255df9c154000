/* A zoom and pan viewer of the picture of the image whose uuid is imgId. It takes the place of
   that image, in a frame of the given width and height (pixels, at most the room there is): the
   picture starts fitted to the frame, the mouse wheel zooms about the pointer, dragging moves the
   picture and a double click fits it again. */
(function () {
	function _px(v) {
		return /^\d+$/.test(v || '') ? v + 'px' : (v || '100%');
	}

cbx.image.BaseImgViewer = zk.$extends(zul.Widget, {
	_scale: 1,
	_x: 0,
	_y: 0,
	$define: {
		imgId: function () {
			this.rerender();
		},
		width: function () {
			this.rerender();
		},
		height: function () {
			this.rerender();
		}
	},
	domStyle_: function (no) {
		return this.$supers('domStyle_', [zk.copy(zk.copy({}, no), {width: true, height: true})])
			+ 'position:relative;overflow:hidden;cursor:move;max-width:100%;max-height:100%;width:'
			+ _px(this._width) + ';height:' + _px(this._height) + ';';
	},
	domClass_: function () {
		return this.$supers('domClass_', arguments) + ' cbx-imgviewer';
	},
	redraw: function (out) {
		out.push('<div', this.domAttrs_(), '><img id="', this.uuid,
			'-pic" draggable="false" style="position:absolute;max-width:none;max-height:none"/></div>');
	},
	bind_: function () {
		this.$supers(cbx.image.BaseImgViewer, 'bind_', arguments);
		var n = this.$n(), pic = this.$n('pic'), source = this._imgId ? zk.Widget.$(this._imgId) : null,
			srcNode = source ? source.$n() : null, self = this;
		if (srcNode) {
			// the viewer stands where the image was
			jq(srcNode).after(n).hide();
			this._srcNode = srcNode;
		}
		this._wheel = function (evt) {
			self._zoom(evt.deltaY < 0 ? 1.25 : 0.8, evt.clientX, evt.clientY);
			evt.preventDefault();
		};
		this._press = function (evt) {
			self._drag = [evt.clientX - self._x, evt.clientY - self._y];
			n.setPointerCapture(evt.pointerId);
			evt.preventDefault();
		};
		this._move = function (evt) {
			if (self._drag) {
				self._x = evt.clientX - self._drag[0];
				self._y = evt.clientY - self._drag[1];
				self._show();
			}
		};
		this._release = function () {
			self._drag = null;
		};
		this._fitNow = function () {
			self._fit();
		};
		n.addEventListener('wheel', this._wheel, {passive: false});
		n.addEventListener('pointerdown', this._press);
		n.addEventListener('pointermove', this._move);
		n.addEventListener('pointerup', this._release);
		n.addEventListener('dblclick', this._fitNow);
		pic.onload = this._fitNow;
		if (srcNode && srcNode.src)
			pic.src = srcNode.src;
	},
	unbind_: function () {
		if (this._srcNode)
			jq(this._srcNode).show();
		this._srcNode = this._drag = null;
		this.$supers(cbx.image.BaseImgViewer, 'unbind_', arguments);
	},
	/* The whole picture in the frame, centred, never larger than it is. */
	_fit: function () {
		var n = this.$n(), pic = this.$n('pic');
		if (!n || !pic.naturalWidth)
			return;
		this._scale = Math.min(1, n.clientWidth / pic.naturalWidth, n.clientHeight / pic.naturalHeight);
		this._x = (n.clientWidth - pic.naturalWidth * this._scale) / 2;
		this._y = (n.clientHeight - pic.naturalHeight * this._scale) / 2;
		this._show();
	},
	/* Zooms by the factor, keeping the point of the picture under the pointer where it is. */
	_zoom: function (factor, clientX, clientY) {
		var rect = this.$n().getBoundingClientRect(), px = clientX - rect.left, py = clientY - rect.top,
			scale = Math.max(0.05, Math.min(20, this._scale * factor));
		this._x = px - (px - this._x) * scale / this._scale;
		this._y = py - (py - this._y) * scale / this._scale;
		this._scale = scale;
		this._show();
	},
	_show: function () {
		var pic = this.$n('pic');
		if (pic) {
			pic.style.left = Math.round(this._x) + 'px';
			pic.style.top = Math.round(this._y) + 'px';
			pic.style.width = Math.round(pic.naturalWidth * this._scale) + 'px';
			pic.style.height = Math.round(pic.naturalHeight * this._scale) + 'px';
		}
	}
});
})();
