/* The editor of the form field type Htmleditor: the toolbar CbxToolbar. */
CKEDITOR.editorConfig = function (config) {
	config.toolbar_CbxToolbar = [
		['Bold', 'Italic', 'Underline', 'Strike'],
		['NumberedList', 'BulletedList', 'Outdent', 'Indent'],
		['Link', 'Unlink'],
		['Undo', 'Redo']
	];
};
