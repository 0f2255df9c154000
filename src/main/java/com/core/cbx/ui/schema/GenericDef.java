package com.core.cbx.ui.schema;

/**
 * Common type of every UI definition object; the transformer of a definition is chosen by its
 * class.
 */
public interface GenericDef {

}
