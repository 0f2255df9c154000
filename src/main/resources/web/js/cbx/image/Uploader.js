/* An image that starts an upload when pressed. A plain image cannot upload, so the file input of
   zul.Upload lies over it; the chosen file reaches the server as onUpload of this image. */
cbx.image.Uploader = zk.$extends(zul.wgt.Image, {
	bind_: function () {
		this.$supers(cbx.image.Uploader, 'bind_', arguments);
		this._uplder = new zul.Upload(this, null, 'true');
		zWatch.listen({onSize: this, onShow: this});
		// the input takes the size of the image, known once it has loaded
		this.domListen_(this.$n(), 'onLoad', '_syncUpload');
		this._syncUpload();
	},
	unbind_: function () {
		var uplder = this._uplder;
		zWatch.unlisten({onSize: this, onShow: this});
		this.domUnlisten_(this.$n(), 'onLoad', '_syncUpload');
		if (uplder) {
			this._uplder = null;
			uplder.destroy();
		}
		this.$supers(cbx.image.Uploader, 'unbind_', arguments);
	},
	onSize: function () {
		this._syncUpload();
	},
	onShow: function () {
		this._syncUpload();
	},
	setDomVisible_: function () {
		this.$supers('setDomVisible_', arguments);
		this._syncUpload();
	},
	/* The input is there only while the image is shown, and lies over it. */
	_syncUpload: function () {
		var uplder = this._uplder, outer = uplder && uplder._outer;
		if (outer && outer.parentNode) {
			var shown = this.isRealVisible() && zk(this.$n()).isRealVisible();
			outer.style.display = shown ? '' : 'none';
			if (shown)
				uplder.sync();
		}
	}
});
