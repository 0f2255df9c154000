/*
 * Empty XulElement subclass; all its behavior and properties are inherited.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.impl.XulElement;

public class Ul extends XulElement {
}
