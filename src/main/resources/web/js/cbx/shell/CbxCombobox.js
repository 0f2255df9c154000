/* The combobox of com.core.cbx.ui.zk.cul.CbxCombobox: the standard combobox whose open dropdown
 * shows at most maxSize items and scrolls for the rest. */
cbx.shell.CbxCombobox = zk.$extends(zul.inp.Combobox, {
    _maxSize: 0,

    $define: {
        maxSize: null
    },

    _fixsz: function (ppofs) {
        this.$supers('_fixsz', arguments);
        var pp = this.getPopupNode_(), max = this._maxSize, items = [];
        for (var w = this.firstChild; w; w = w.nextSibling) {
            if (w.isVisible() && w.$n()) {
                items.push(w.$n());
            }
        }
        if (pp && max > 0 && items.length > max) {
            var last = items[max - 1];
            pp.style.height = (last.offsetTop + last.offsetHeight - items[0].offsetTop + 4) + 'px';
            pp.style.overflowY = 'auto';
        }
    }
});
