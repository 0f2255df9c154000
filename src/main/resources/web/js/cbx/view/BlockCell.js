/* A cell of a block (com.core.cbx.ui.zk.cul.grid.blockGrid.BlockCell): its type says how it is
 * shown (TITLE: the heading of the block; NORMAL: a value with its label before it). */
cbx.view.BlockCell = zk.$extends(zul.wgt.Cell, {
    $define: {
        type: function (v) {
            var n = this.$n();
            if (n) {
                n.className = this.domClass_();
            }
        },
        label: function () {
            this.rerender();
        }
    },

    getZclass: function () {
        return this._zclass || 'cbx-blockcell';
    },

    domClass_: function () {
        var cls = this.$supers('domClass_', arguments);
        return this._type ? cls + ' ' + this.getZclass() + '-' + this._type.toLowerCase() : cls;
    },

    redraw: function (out) {
        out.push('<td', this.domAttrs_(), '>');
        if (this._label) {
            out.push('<span class="', this.getZclass(), '-label">', zUtl.encodeXML(this._label), '</span>');
        }
        for (var w = this.firstChild; w; w = w.nextSibling) {
            w.redraw(out);
        }
        out.push('</td>');
    }
});
