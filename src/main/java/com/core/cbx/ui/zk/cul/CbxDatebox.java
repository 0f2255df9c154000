/*
 * Adds nothing to Datebox and behaves exactly like it.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Datebox;

public class CbxDatebox extends Datebox {

}
