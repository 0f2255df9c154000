/* The search box of com.core.cbx.ui.zk.cul.Searchbox: a text field with a search and a clear
 * button. Enter or the search button fires onSearch {value}, the clear button empties the field
 * and fires onClear. In block mode (isShowBlock: advanced search criteria apply) the field is
 * read-only and a click on it fires onBlock. */
cbx.shell.Searchbox = zk.$extends(zul.inp.Textbox, {
    _isShowBlock: false,

    $define: {
        isShowBlock: function (v) {
            var n = this.$n();
            if (n) {
                jq(n)[v ? 'addClass' : 'removeClass'](this.getZclass() + '-block');
            }
        }
    },

    getZclass: function () {
        return this._zclass || 'cbx-searchbox';
    },

    domClass_: function () {
        var cls = this.$supers('domClass_', arguments);
        return this._isShowBlock ? cls + ' ' + this.getZclass() + '-block' : cls;
    },

    redraw: function (out) {
        var uuid = this.uuid, zcls = this.getZclass();
        out.push('<span', this.domAttrs_({text: true}), '><input id="', uuid, '-real" class="', zcls, '-inp"',
            this.textAttrs_(), '/><a id="', uuid, '-search" class="', zcls, '-search" title="Search"></a>',
            '<a id="', uuid, '-clear" class="', zcls, '-clear" title="Clear"></a></span>');
    },

    doKeyDown_: function (evt) {
        if (evt.keyCode == 13 && !this._isShowBlock) {
            this._search();
        }
        this.$supers('doKeyDown_', arguments);
    },

    doClick_: function (evt) {
        var target = evt.domTarget;
        if (target == this.$n('clear')) {
            this.getInputNode().value = '';
            this.fire('onClear', null, {toServer: true});
        } else if (this._isShowBlock) {
            this.fire('onBlock', null, {toServer: true});
        } else if (target == this.$n('search')) {
            this._search();
        }
        this.$supers('doClick_', arguments);
    },

    _search: function () {
        this.fire('onSearch', {value: this.getInputNode().value}, {toServer: true});
    }
});
