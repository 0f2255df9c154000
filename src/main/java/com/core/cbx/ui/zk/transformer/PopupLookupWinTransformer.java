/*
 * Declares an empty class with no members or behaviour.
 */
package com.core.cbx.ui.zk.transformer;

public class PopupLookupWinTransformer {
}
