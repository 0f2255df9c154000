/*
 * Specialises GridTransformer to emit a matrix grid. transform defers to the superclass, and the
 * overridden protected methods change the element names to mgrid, ccolumn and dcolumn. They also
 * append hidden dynamic columns after the regular ones and put the row, column and data model
 * bindings on the grid element. Each of these methods casts conf to MatrixGridDef, so any other
 * GridDef reaching them throws ClassCastException.
 */
package com.core.cbx.ui.zk.transformer;

import com.core.cbx.ui.schema.ColumnDef;
import com.core.cbx.ui.schema.DynamicColumnDef;
import com.core.cbx.ui.schema.GridDef;
import com.core.cbx.ui.schema.MatrixGridDef;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.zkoss.idom.Document;

public class MatrixGridTransformer extends GridTransformer {
    @Override
    public void transform(Element el, GridDef conf, Document doc, Map<String, Object> context) {
        super.transform(el, conf, doc, context);
    }
    
    @Override
    protected void createColumns(Element columns, GridDef conf, Document doc, Map<String, Object> context) {
        // Regular columns are built first by the superclass, so dynamic columns always follow them
        // inside the columns element.
        super.createColumns(columns, conf, doc, context);
        List<DynamicColumnDef> dynamicCols = ((MatrixGridDef)conf).getDynamicCols();
        // A null dynamic column list adds nothing.
        if(dynamicCols!=null) {
            for(DynamicColumnDef col:dynamicCols) {
                Element dynamicCol = createColumn(doc, col, context);
                dynamicCol.setAttribute("colHeaderFormat", col.getColHeaderFormat());
                // Each dynamic column carries its header format and starts hidden.
                dynamicCol.setAttribute("visible", "false");
                columns.appendChild(dynamicCol);
            }
        }
        
    }
    
    @Override
    protected Element buildColumnElement(Document doc, ColumnDef col) {
        // DynamicColumnDef instances become dcolumn, and any other ColumnDef becomes ccolumn.
        if(col instanceof DynamicColumnDef) {
            return doc.createElement("dcolumn");
        }else {
            return doc.createElement("ccolumn");
        }
    }
    
    @Override
    protected void initGridAttribute(Element grid, GridDef conf, Document doc) {
        super.initGridAttribute(grid, conf, doc);
        MatrixGridDef mConf = (MatrixGridDef)conf;
        
        grid.setAttribute("rowMapping", mConf.getRowMapping());
        grid.setAttribute("colMapping", mConf.getColMapping());
        
        // maxColSize is optional, and when it is null the attribute is left off.
        if(mConf.getMaxColSize()!=null) {
            grid.setAttribute("maxColSize", mConf.getMaxColSize().toString());
        }

        grid.setAttribute("rowHideFlag", mConf.getRowHideFlag());
        grid.setAttribute("colHideFlag", mConf.getColHideFlag());
        
        grid.setAttribute("colModelSorting", mConf.getColModelSorting());
        
        // Model names become ZK data-binding expressions, e.g. a row model named rows gives
        // @{$c.datasource.rows}.
        grid.setAttribute("model", "@{$c.datasource."+mConf.getRowModel()+"}");
        grid.setAttribute("colModel", "@{$c.datasource."+mConf.getColModel()+"}");
        
        grid.setAttribute("dataModel", "@{$c.datasource."+mConf.getDataModel()+"}");
    }

    @Override
    protected Element buildGridElement(Document doc) {
        return doc.createElement("mgrid");
    }
}
