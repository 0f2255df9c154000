/*
 * Resolves the module's main entity definition once, then reads the first sheet of each uploaded
 * workbook. importSheet maps header cells to fields or custom fields, turns each later row into an
 * entity through text and value, and stores it with the SaveDoc action. Problems become lines of
 * text, returned joined by newlines under "errorMessage", and the import carries on. Only a failed
 * definition or custom field lookup, or a non-validation save failure, ends the action with an
 * exception.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ImportRawData;
import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.CustomFieldDefManager;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.def.entity.FieldDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.validation.entity.ValidationError;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Makes a new document of the module's main entity of each row of the first sheet of each
 * workbook, the first row naming the fields (their ids). A cell of a field that refers to another
 * entity holds the reference number (refNo) of that entity; a date is a date cell or a text such
 * as "2026-12-17". Each document is stored as the form's Save stores it, so a row that breaks the
 * entity's rules is not stored and is reported; a workbook whose first row names a field that the
 * entity has not, nor the custom fields of the user's working domain, is not imported at all.
 */
public class ImportRawDataAction extends BaseAction<ImportRawData> {

    /**
     * Date-only pattern, used for date cells whose time is exactly midnight.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void process(ImportRawData ctx) throws ActionException {
        EntityDefinition def;
        try {
            // Any DataException while finding the definition ends the action as NOT_FOUND before
            // any file is read.
            def = EntityDefManager.getLatestEntityDefinition(
                    EntityDefManager.getMainEntityNameInModule(ctx.getModuleId()));
        } catch (DataException e) {
            throw new ActionException(ActionException.NOT_FOUND, e.getMessage(), e);
        }
        List<String> errors = new ArrayList<String>();
        // Files are read in the map's iteration order, which sets the order of the error lines;
        // the key serves only as the file's name in messages.
        for (Map.Entry<String, InputStream> file : ctx.getFiles().entrySet()) {
            Workbook workbook;
            try {
                // Any IO or runtime failure while POI parses the file counts as "not a workbook".
                // The file is skipped and the remaining files still import.
                workbook = new XSSFWorkbook(file.getValue());
            } catch (IOException | RuntimeException e) {
                errors.add(file.getKey() + ": not an Excel workbook (.xlsx, .xlsm).");
                continue;
            }
            try {
                // Only the first sheet is read; any other sheets are ignored.
                importSheet(workbook.getSheetAt(0), def, file.getKey(), errors);
            } finally {
                // Closing runs even when importSheet throws, and an IOException from close is
                // swallowed.
                try {
                    workbook.close();
                } catch (IOException ignored) {
                    // only read
                }
            }
        }
        // With no problems the message is the empty string, not null.
        ctx.setResult("errorMessage", StringUtils.join(errors, "\n"));
    }

    private static void importSheet(Sheet sheet, EntityDefinition def, String fileName, List<String> errors)
            throws ActionException {
        // A sheet without rows yields a null header; the check below then reports it as naming no
        // field.
        Row header = sheet.getRow(sheet.getFirstRowNum());
        Map<Integer, FieldDefinition> columns = new LinkedHashMap<Integer, FieldDefinition>();
        Map<Integer, String> customColumns = new LinkedHashMap<Integer, String>();
        List<String> customFields = new ArrayList<String>();
        try {
            // Custom field ids come from the working domain's definition for this entity; no
            // definition means no custom fields.
            DynamicEntity custom = CustomFieldDefManager.getCustomFieldDef(AuthenticationUtil.getUserWorkingDomainId(),
                    def.getName());
            for (DynamicEntity item : custom == null ? new ArrayList<DynamicEntity>()
                    : custom.getEntityCollection("custFieldDefItem")) {
                customFields.add(item.getString("fieldId"));
            }
        } catch (DataException e) {
            throw new ActionException(ActionException.NOT_FOUND, e.getMessage(), e);
        }
        List<String> unknown = new ArrayList<String>();
        if (header != null) {
            for (Cell cell : header) {
                String name = text(cell);
                if (StringUtils.isEmpty(name)) {
                    continue;
                }
                // A standard field wins over a custom field with the same id. A collection field
                // cannot be filled from one cell, so it counts as unknown, like a name that no
                // field has.
                FieldDefinition field = def.getField(name);
                if (field == null && customFields.contains(name)) {
                    // Keys are column indexes, so a blank header cell leaves its column unread. A
                    // name repeated in two columns fills the same field twice, and the later
                    // non-blank cell wins.
                    customColumns.put(cell.getColumnIndex(), name);
                } else if (field == null || FieldDefinition.TYPE_COLLECTION.equals(field.getType())) {
                    unknown.add(name);
                } else {
                    columns.put(cell.getColumnIndex(), field);
                }
            }
        }
        // Because && binds tighter than ||, any unknown name, or no usable column at all, rejects
        // the whole workbook before a single row is stored; this also keeps header non-null below.
        if (!unknown.isEmpty() || columns.isEmpty() && customColumns.isEmpty()) {
            errors.add(fileName + ": " + (unknown.isEmpty() ? "the first row names no field"
                    : def.getName() + " has no field " + StringUtils.join(unknown, ", ")) + "; nothing imported.");
            return;
        }
        // Rows are walked by index, so an absent row comes back null and counts as empty. r is
        // zero-based, hence r + 1 in messages; for example, index 4 is reported as row 5.
        for (int r = header.getRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            DynamicEntity doc = DynamicEntityModel.createDynamicEntity(def.getName());
            List<String> rowErrors = new ArrayList<String>();
            // A row whose mapped cells are all blank is skipped without a message; cells in
            // unmapped columns do not count.
            boolean empty = true;
            for (Map.Entry<Integer, FieldDefinition> column : columns.entrySet()) {
                String text = row == null ? null : text(row.getCell(column.getKey()));
                if (StringUtils.isEmpty(text)) {
                    continue;
                }
                empty = false;
                try {
                    // value may look up a referenced entity. A bad cell becomes a row error naming
                    // the field, and the remaining cells are still read, so one message lists all
                    // of them.
                    doc.put(column.getValue().getId(), value(column.getValue(), text));
                } catch (IllegalArgumentException e) {
                    rowErrors.add(column.getValue().getId() + " " + e.getMessage());
                }
            }
            for (Map.Entry<Integer, String> column : customColumns.entrySet()) {
                String text = row == null ? null : text(row.getCell(column.getKey()));
                if (!StringUtils.isEmpty(text)) {
                    empty = false;
                    // Custom field cells are stored as plain text, with no type check.
                    doc.put(column.getValue(), text);
                }
            }
            if (empty) {
                continue;
            }
            // A row with conversion errors is never saved, so save-time validation cannot add to
            // its errors.
            if (rowErrors.isEmpty()) {
                SaveDoc save = new SaveDoc(doc);
                try {
                    ActionDispatcher.execute(save);
                } catch (ActionException e) {
                    // Only a VALIDATION failure becomes row errors. Any other failure stops the
                    // whole import, and rows already saved from this and earlier files stay
                    // stored.
                    if (!ActionException.VALIDATION.equals(e.getId())) {
                        throw e;
                    }
                    for (Object error : (List<?>) save.getResultValue("validationError")) {
                        rowErrors.add(((ValidationError) error).getErrorMessage());
                    }
                }
            }
            if (!rowErrors.isEmpty()) {
                errors.add(fileName + ", row " + (r + 1) + ": " + StringUtils.join(rowErrors, "; ") + ".");
            }
        }
    }

    /**
     * @return the cell's value as text: a number without trailing zeros, a date as "2026-12-17" (with
     *         the time when it has one), or null for a blank cell.
     */
    private static String text(Cell cell) {
        if (cell == null) {
            return null;
        }
        // A formula cell is read by the type of its cached result, so no formula is evaluated
        // here; an error or blank result falls to default and reads as blank.
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType()
                : cell.getCellType();
        switch (type) {
        case STRING:
            // Whitespace-only strings read as blank, so they neither fill a field nor make a row
            // count as non-empty.
            return StringUtils.trimToNull(cell.getStringCellValue());
        case BOOLEAN:
            return String.valueOf(cell.getBooleanCellValue());
        case NUMERIC:
            if (DateUtil.isCellDateFormatted(cell)) {
                LocalDateTime date = cell.getLocalDateTimeCellValue();
                // A date cell at midnight gives only the date; one at 14:30 adds " 14:30:00".
                return date.format(date.toLocalTime().equals(LocalTime.MIDNIGHT) ? DATE : DATE_TIME);
            }
            // BigDecimal.valueOf goes through the double's shortest text, so 12.0 gives "12", 1.50
            // gives "1.5", and 1e20 gives "100000000000000000000" rather than exponent form.
            return BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
        default:
            return null;
        }
    }

    /**
     * @throws IllegalArgumentException
     *             when the text is no value of the field's type, or names no entity.
     */
    private static Object value(FieldDefinition field, String text) {
        String type = field.getType();
        // An entity field takes the first entity whose REF_NO equals the text; several matches are
        // not reported.
        if (FieldDefinition.TYPE_ENTITY.equals(type)) {
            List<DynamicEntity> found = DynamicEntityModel.findEntities(field.getEntityLookup(),
                    Restriction.eq(EntityConstants.REF_NO, text));
            if (found.isEmpty()) {
                throw new IllegalArgumentException("names no " + field.getEntityLookup() + " " + text);
            }
            return found.get(0);
        }
        if ("date".equals(type) && !hirondelle.date4j.DateTime.isParseable(text)) {
            throw new IllegalArgumentException("is no date: " + text);
        }
        // The case of true or false does not matter; a BOOLEAN cell already reads as one of the
        // two.
        if ("boolean".equals(type) && !"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
            throw new IllegalArgumentException("is neither true nor false: " + text);
        }
        // The data model converts every other type; a NumberFormatException there is reported as
        // not a number.
        try {
            return DynamicEntityModel.convert(field, text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("is no number: " + text, e);
        }
    }
}
