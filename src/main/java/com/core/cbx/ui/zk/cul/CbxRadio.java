/*
 * Plain ZK Radio subtype that adds no behaviour of its own.
 */
package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Radio;

public class CbxRadio extends Radio {
}
