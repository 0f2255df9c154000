package com.core.cbx.ui.zk.util;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Messagebox;

/**
 * 简单的MessageBox接口.
 */
public final class MessageUtil {

  /**
   * Static methods only; no instances.
   */
  private MessageUtil() {}

  /**
   * 繁体: 显示资讯对话框.
   * 
   * @param message
   */
  public static void info(String message) {
    // Every method shows a single OK button. Overloads without a title look the title up by label
    // key on each call.
    Messagebox.show(message, CbxUiUtils.getLabel("lbl.popup.title.information"), Messagebox.OK,
        Messagebox.INFORMATION);
  }

  /**
   * 繁体: 显示有标题的资讯对话框.
   * 
   * @param message
   * @param title
   */
  public static void info(String message, String title) {
    Messagebox.show(message, title, Messagebox.OK, Messagebox.INFORMATION);
  }

  /**
   * 繁体: 显示资讯对话框 .
   * 
   * @param message
   * @param listener 点击确认按钮后触发 @EventlistenerClick
   */
  public static void info(String message, EventListener<Event> listener) {
    // Use a listener overload when work must run after the user presses OK.
    Messagebox.show(message, CbxUiUtils.getLabel("lbl.popup.title.information"), Messagebox.OK,
        Messagebox.INFORMATION, listener);
  }

  /**
   * 繁体: 显示有标题的资讯对话框 .
   * 
   * @param message
   * @param title
   * @param listener 点击确认按钮后触发 @EventlistenerClick
   */
  public static void info(String message, String title, EventListener<Event> listener) {
    Messagebox.show(message, title, Messagebox.OK, Messagebox.INFORMATION, listener);
  }

  /**
   * 繁体: 显示警告对话框 .
   * 
   * @param message
   */
  public static void warning(String message) {
    // Warnings use the EXCLAMATION icon and the "lbl.popup.title.warning" default title.
    Messagebox.show(message, CbxUiUtils.getLabel("lbl.popup.title.warning"), Messagebox.OK,
        Messagebox.EXCLAMATION);
  }

  /**
   * 繁体: 显示有标题的警告对话框.
   * 
   * @param message
   * @param title
   */
  public static void warning(String message, String title) {
    Messagebox.show(message, title, Messagebox.OK, Messagebox.EXCLAMATION);
  }

  /**
   * 繁体: 显示警告对话框.
   * 
   * @param message
   * @param listener 点击确认按钮后触发 @EventlistenerClick
   */
  public static void warning(String message, EventListener<Event> listener) {
    Messagebox.show(message, CbxUiUtils.getLabel("lbl.popup.title.warning"), Messagebox.OK,
        Messagebox.EXCLAMATION, listener);
  }

  /**
   * 繁体: 显示有标题的警告对话框.
   * 
   * @param message
   * @param title
   * @param listener 点击确认按钮后触发 @EventlistenerClick
   */
  public static void warning(String message, String title, EventListener<Event> listener) {
    Messagebox.show(message, title, Messagebox.OK, Messagebox.EXCLAMATION, listener);
  }

  /**
   * 繁体: 显示错误对话框.
   * 
   * @param message
   */
  public static void error(String message) {
    // Errors use the ERROR icon and the "lbl.popup.title.error" default title.
    Messagebox.show(message, CbxUiUtils.getLabel("lbl.popup.title.error"), Messagebox.OK,
        Messagebox.ERROR);
  }

  /**
   * 繁体: 显示有标题的错误对话框.
   * 
   * @param message
   * @param title
   */
  public static void error(String message, String title) {
    Messagebox.show(message, title, Messagebox.OK, Messagebox.ERROR);
  }

  /**
   * 繁体: 显示错误对话框.
   * 
   * @param message
   * @param listener 点击确认按钮后触发 @EventlistenerClick
   */
  public static void error(String message, EventListener<Event> listener) {
    Messagebox.show(message, CbxUiUtils.getLabel("lbl.popup.title.error"), Messagebox.OK,
        Messagebox.ERROR, listener);
  }

  /**
   * 繁体: 显示有标题的错误对话框.
   * 
   * @param message
   * @param title
   * @param listener 点击确认按钮后触发 @EventlistenerClick
   */
  public static void error(String message, String title, EventListener<Event> listener) {
    Messagebox.show(message, title, Messagebox.OK, Messagebox.ERROR, listener);
  }

}
