/*
 * Builds real XLSX workbooks in memory with Apache POI, imports them through ImportRawData under
 * one file name and checks both the saved entities and the returned error text. The first row
 * names the fields. A header naming an unknown field stops the whole file, while a bad data row is
 * reported and skipped and the other rows are still imported.
 */
package com.core.cbx.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.core.cbx.action.actionContext.ImportRawData;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.NewStore;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;

/**
 * The import of uploaded workbooks, through ActionDispatcher as the upload actions run it, on a
 * store in a new folder: what is imported and what is reported.
 */
public class ImportRawDataTest {

    @Rule
    public NewStore store = new NewStore();

    /** @return the bytes of a workbook of the rows, the first naming the fields. */
    public static byte[] workbook(Object[]... rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    // Any Number becomes a numeric cell holding its double value, so 40 is stored
                    // as 40.0.
                    if (rows[r][c] instanceof Number) {
                        row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
                    } else if (rows[r][c] != null) {
                        row.createCell(c).setCellValue((String) rows[r][c]);
                    }
                }
            }
            // The workbook is written inside the try, before it is closed, and the bytes are taken
            // only afterwards.
            workbook.write(out);
        }
        return out.toByteArray();
    }

    /** @return the error text of the import of the rows (the first is the header) as one workbook. */
    private static String importRows(String moduleId, Object[]... rows) throws Exception {
        ImportRawData ctx = new ImportRawData(moduleId);
        // Every import uses the name rows.xlsx, which starts each error message.
        ctx.addFile("rows.xlsx", new ByteArrayInputStream(workbook(rows)));
        ActionDispatcher.execute(ctx);
        // The error text comes under "errorMessage", with one line per reported row.
        return (String) ctx.getResultValue("errorMessage");
    }

    private static List<DynamicEntity> find(String entityName, String field, Object value) {
        return DynamicEntityModel.findEntities(entityName, Restriction.eq(field, value));
    }

    @Test
    public void aHeaderNamingNoFieldImportsNothing() throws Exception {
        String error = importRows("vendor", new Object[] { "vendorName", "turnover" },
                new Object[] { "Header Test Ltd", 5 });
        // One unknown column is enough for nothing in the file to be imported.
        assertEquals("rows.xlsx: Vendor has no field turnover; nothing imported.", error);
        assertTrue(find("Vendor", "vendorName", "Header Test Ltd").isEmpty());
    }

    @Test
    public void quotationsReferToTheirVendorByRefNoAndBadRowsAreReportedAlone() throws Exception {
        String error = importRows("vq", new Object[] { "vendor", "item", "quantity", "quoteDate" },
                new Object[] { "VEN0002", "Test kettle", 40, "2026-08-01" },
                new Object[] { "VEN0099", "Test ladle", 10, null },
                new Object[] { "VEN0001", "Test spoon", "many", "someday" });
        // Row numbers count the header as row 1, so the VEN0099 row is row 3. All the problems of
        // one row are joined by "; " on a single line.
        assertEquals("rows.xlsx, row 3: vendor names no Vendor VEN0099.\n"
                + "rows.xlsx, row 4: quantity is no number: many; quoteDate is no date: someday.", error);
        List<DynamicEntity> quotes = find("Vq", "item", "Test kettle");
        assertEquals(1, quotes.size());
        // The vendor cell holds a ref no, VEN0002, and the saved quotation refers to that Vendor
        // entity.
        assertEquals("Blue River Textiles", ((DynamicEntity) quotes.get(0).get("vendor")).getString("vendorName"));
        assertEquals(Long.valueOf(40), quotes.get(0).getLong("quantity"));
        // The ref no is not in the sheet, and the saved quotation gets one starting with VQ.
        assertTrue(quotes.get(0).getString("refNo").startsWith("VQ"));
        assertTrue(find("Vq", "item", "Test ladle").isEmpty());
    }
}
