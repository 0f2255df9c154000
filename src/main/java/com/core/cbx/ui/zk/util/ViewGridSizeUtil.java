/*
 * Maps the view grid size codes XS through XXL to pixel widths, held in one shared instance. Any
 * code not in the table falls back to the M width of 95.
 */
package com.core.cbx.ui.zk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 视图网格的大小规格与宽度对照关系表.
 */
public final class ViewGridSizeUtil {

  public static final String SIZE_XS = "XS";

  public static final String SIZE_S = "S";

  public static final String SIZE_M = "M";

  public static final String SIZE_L = "L";

  public static final String SIZE_XL = "XL";

  public static final String SIZE_XXL = "XXL";

  private final Map<String, Integer> sizeWidths = new HashMap<String, Integer>();

  static class SingletonHolder {
    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates the instance once.
     */
    static ViewGridSizeUtil instance = new ViewGridSizeUtil();
  }

  private ViewGridSizeUtil() {
    sizeWidths.put(SIZE_XS, 35);
    sizeWidths.put(SIZE_S, 65);
    sizeWidths.put(SIZE_M, 95);
    sizeWidths.put(SIZE_L, 125);
    sizeWidths.put(SIZE_XL, 185);
    sizeWidths.put(SIZE_XXL, 305);
  }

  public static ViewGridSizeUtil getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * @param size 大小规格
   * @return
   */
  public int getWidth(String size) {
    // Lookup is case-sensitive, so "xs" or null gets 95; ZulUtil upper-cases codes before calling.
    return sizeWidths.containsKey(size) ? sizeWidths.get(size) : sizeWidths.get(SIZE_M);
  }

}
