/*
 * Shows the row's image path field as a thumbnail served under /static/thumbnail/, wrapped in a
 * styled container div. A null or blank path leaves the cell empty. It implements CellRenderer
 * directly and ignores read-only state.
 */
package com.core.cbx.ui.zk.cul.grid.renderer;

import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.ui.zk.cul.grid.BaseColumn;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zul.Cell;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;

/**
 * Renders the thumbnail image of a grid column.
 */
public class ThumbnailCellRenderer implements CellRenderer
{

  /**
   * Style classes set as the zclass of the image and of its container div.
   */
  private static final String CSS_CLASS_GRID_IMAGE = "cbx-gridimg";
  private static final String CSS_CLASS_GRID_IMAGE_CONTAINER = "cbx-gridimg-ct";

  @Override
  public void render(Cell cell, BaseColumn col, Object data)
  {
    String imgPath = (String) (((DynamicEntity) data).get(col.getId()));
    if (StringUtils.isNotBlank(imgPath))
    {
      Div ct = new Div();
      ct.setZclass(CSS_CLASS_GRID_IMAGE_CONTAINER);

      // The path is appended unchanged, so "a/b.png" gives "/static/thumbnail/a/b.png".
      Image img = new Image("/static/thumbnail/" + imgPath);
      ct.appendChild(img);
      img.setZclass(CSS_CLASS_GRID_IMAGE);
      cell.appendChild(ct);
    }
  }

}
