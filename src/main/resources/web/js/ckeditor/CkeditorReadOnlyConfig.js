/* The read-only editor of the form field type Htmleditor: no toolbar buttons, no editing. */
CKEDITOR.editorConfig = function (config) {
	config.toolbar_CbxToolbar = [];
	config.readOnly = true;
};
