package com.core.cbx.ui.zk.cul;

import org.zkoss.zul.Image;

/**
 * An image wrapper.
 */
public class Uploader extends Image {

  /**
   * Builds the image without a source URL.
   */
  public Uploader() {}

  /**
   * Constructs with the given image URL.
   *
   * @param src
   */
  public Uploader(String src) {
    super(src);
  }

}
