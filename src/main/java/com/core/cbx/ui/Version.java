/*
 * Holds the UI build version string as a compile-time constant.
 */
package com.core.cbx.ui;

public class Version {
    public static final String UID            = "5.0.059.0";
}
