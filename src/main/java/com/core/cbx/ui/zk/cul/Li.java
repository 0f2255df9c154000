/*
 * Declares a bare XUL element type that adds nothing to XulElement.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.impl.XulElement;

public class Li extends XulElement{

}
