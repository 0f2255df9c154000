/*
 * Writes a DOM document as a pretty-printed zul file and computes pixel widths for form fields,
 * cells and columns and their view grid counterparts. A size is either a digit string taken as
 * pixels or a code looked up in FormFieldSizeUtil or ViewGridSizeUtil. Coded Dropdown sizes get 18
 * more, and Datetime, Date and Textarea cells get fixed widths. Columns add 16 to the cell width.
 */
package com.core.cbx.ui.zk.util;

import com.core.cbx.common.util.XmlPrettyPrinter;
import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;

/**
 * Page.xml转换成zul的工具类
 */
public class ZulUtil {
  private static final CNTLogger log = LogFactory.getLogger(ZulUtil.class);

  private ZulUtil() {}

  /**
   * 输出zul文件.
   * 
   * @param doc
   * @param fp
   */
  public static void writeZulFile(Document doc, String fp) {
    File zul = new File(fp);
    FileOutputStream outputzul;
    try {
      log.info("Write zul file to: " + zul.getAbsolutePath());
      // Missing parent directories are created first; if mkdirs fails, opening the stream throws
      // and the error is logged below.
      if (!zul.getParentFile().exists()) {
        boolean success = zul.getParentFile().mkdirs();
        if (success) {
          log.info("Create dir " + zul.getParentFile().getAbsolutePath());
        }
      }

      outputzul = new FileOutputStream(zul);
      // The stream is closed even if serialization fails. IOException is only logged and not
      // rethrown, so callers get no failure signal.
      try {
        XmlPrettyPrinter.serialize(doc, outputzul);
      } finally {
        outputzul.close();
      }
    } catch (IOException e) {
      log.error("03000001", "Fail to write zul file to " + zul.getAbsolutePath(), e);
    }
  }

  /**
   * @param size 大小规格
   * @param type 字段类型
   * @return 列宽
   */
  public static int getCellWidth(String size, String type) {
    int width = getFieldWidth(size, type);

    // The type overrides any size; for example, size "200" with type "Date" gives 90.
    if ("Datetime".equalsIgnoreCase(type)) {
      width = 135;
    } else if ("Date".equalsIgnoreCase(type)) {
      width = 90;
    } else if ("Textarea".equalsIgnoreCase(type)) {
      width = 180;
    }
    return width;
  }

  /**
   * @param size 大小规格
   * @param type 字段类型
   * @return 字段宽度
   */
  public static int getFieldWidth(String size, String type) {
    FormFieldSizeUtil fsu = FormFieldSizeUtil.getInstance();

    // A blank size keeps the M width.
    int width = fsu.getWidth("M");

    if (StringUtils.isNotBlank(size)) {
      // Digit-only sizes are used as pixels without the Dropdown extra. A digit string beyond int
      // range makes parseInt throw NumberFormatException.
      if (size.matches("[\\d]+")) {
        width = Integer.parseInt(size);
      } else {
        width = fsu.getWidth(StringUtils.upperCase(size));

        // 下拉框
        if ("Dropdown".equalsIgnoreCase(type)) {
          width += 18;
        }
      }
    }
    return width;
  }

  /**
   * 繁体: 取得列宽度.
   * 
   * @param size
   * @param type
   * @return
   */
  public static int getColumnWidth(String size, String type) {
    // Example: size "100" with type "Text" gives 100 + 16 = 116.
    return getCellWidth(size, type) + 16;
  }

  /**
   * 繁体: 取得视图网格单元格的宽度 .
   * 
   * @param size
   * @param type
   * @return
   */
  public static int getViewGridCellWidth(String size, String type) {
    int width = getViewGridFieldWidth(size, type);
    if ("Datetime".equalsIgnoreCase(type)) {
      width = 135;
    } else if ("Date".equalsIgnoreCase(type)) {
      width = 90;
    } else if ("Textarea".equalsIgnoreCase(type)) {
      width = 180;
    }
    return width;
  }

  /**
   * 繁体: 取得视图网格字段的宽度 .
   * 
   * @param size
   * @param type
   * @return
   */
  public static int getViewGridFieldWidth(String size, String type) {
    ViewGridSizeUtil vgsu = ViewGridSizeUtil.getInstance();

    int width = vgsu.getWidth(ViewGridSizeUtil.SIZE_M);

    if (StringUtils.isNotBlank(size)) {
      if (size.matches("[\\d]+")) {
        width = Integer.parseInt(size);
      } else {
        // Example: "l" with type Dropdown gives 125 + 18 = 143.
        width = vgsu.getWidth(StringUtils.upperCase(size));

        // 下拉框
        if ("Dropdown".equalsIgnoreCase(type)) {
          width += 18;
        }
      }
    }
    return width;
  }

  /**
   * 取得视图网格列宽度 .
   * 
   * @param size
   * @param type
   * @return
   */
  public static int getViewGridColumnWidth(String size, String type) {
    // Example: "xs" with type "Text" gives 35 + 16 = 51.
    return getViewGridCellWidth(size, type) + 16;
  }
}
