/*
 * newXStream maps the element "entity" to DynamicEntity and "entities" to ArrayList, and routes
 * every DynamicEntity through this converter. marshal writes the name attribute and each non-null
 * field. writeValue chooses the form by runtime type and recurses into nested entities. unmarshal
 * mirrors this through readEntity and readValue, which give back Long, BigDecimal, Boolean,
 * DateTime, String, child entities or lists.
 */
package com.core.cbx.data;

import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes entities as XML: {@code <entity name="Vendor">} holding one element per field,
 * named after the field. A value that is not text says its type in the attribute "t": long,
 * decimal, boolean, date (date4j text), entity (one child entity) or list (child entities or
 * texts, the latter as {@code <s>} elements).
 */
final class EntityXmlConverter implements Converter {

    private static final String T = "t";

    /**
     * @return an XStream that reads and writes entities and lists of them (root "entities").
     */
    static XStream newXStream() {
        XStream xstream = new XStream();
        xstream.alias("entity", DynamicEntity.class);
        xstream.alias("entities", ArrayList.class);
        xstream.registerConverter(new EntityXmlConverter());
        // Lets XStream build these two types when reading.
        xstream.allowTypes(new Class[] { DynamicEntity.class, ArrayList.class });
        return xstream;
    }

    @Override
    public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
        // Exact class match, so a subclass of DynamicEntity is not handled here.
        return type == DynamicEntity.class;
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        DynamicEntity entity = (DynamicEntity) source;
        writer.addAttribute("name", entity.getEntityName());
        for (Map.Entry<String, Object> e : entity.entrySet()) {
            // Null fields are left out, so after a read they are absent rather than present with
            // null.
            if (e.getValue() != null) {
                // The field id becomes the element name, so it must be a valid XML name.
                writer.startNode(e.getKey());
                writeValue(writer, e.getValue());
                writer.endNode();
            }
        }
    }

    private static void writeValue(HierarchicalStreamWriter writer, Object value) {
        if (value instanceof DynamicEntity) {
            writer.addAttribute(T, "entity");
            writeEntity(writer, (DynamicEntity) value);
        } else if (value instanceof Collection) {
            writer.addAttribute(T, "list");
            for (Object item : (Collection<?>) value) {
                if (item instanceof DynamicEntity) {
                    // Deleted child entities are dropped on write and are gone after the next
                    // read.
                    if (!((DynamicEntity) item).isDeletedEntity()) {
                        writeEntity(writer, (DynamicEntity) item);
                    }
                } else if (item != null) {
                    writer.startNode("s");
                    writer.setValue(item.toString());
                    writer.endNode();
                }
            }
        } else {
            String type = typeOf(value);
            if (type != null) {
                writer.addAttribute(T, type);
            }
            // toPlainString avoids exponent form: new BigDecimal("1E+3") is written as "1000".
            writer.setValue(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString());
        }
    }

    private static void writeEntity(HierarchicalStreamWriter writer, DynamicEntity entity) {
        writer.startNode("entity");
        // A fresh converter does the recursion; passing a null context works because marshal never
        // uses it.
        new EntityXmlConverter().marshal(entity, writer, null);
        writer.endNode();
    }

    private static String typeOf(Object value) {
        // Integer and Short are tagged "long" and come back as Long.
        if (value instanceof Long || value instanceof Integer || value instanceof Short) {
            return "long";
        }
        // Any other Number, e.g. a Double 0.1, is written by toString as "0.1" and comes back as a
        // BigDecimal.
        if (value instanceof Number) {
            return "decimal";
        }
        if (value instanceof Boolean) {
            return "boolean";
        }
        if (value instanceof DateTime) {
            return "date";
        }
        // With no type attribute, the value is written by toString and read back as a String.
        return null;
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return readEntity(reader);
    }

    private static DynamicEntity readEntity(HierarchicalStreamReader reader) {
        DynamicEntity entity = new DynamicEntity(reader.getAttribute("name"));
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            // Each child element becomes one field, named after the element and stored with
            // superPut.
            entity.superPut(reader.getNodeName(), readValue(reader));
            reader.moveUp();
        }
        return entity;
    }

    private static Object readValue(HierarchicalStreamReader reader) {
        String type = reader.getAttribute(T);
        if ("entity".equals(type)) {
            // The "entity" form holds exactly one child element, which is read as the entity.
            reader.moveDown();
            DynamicEntity child = readEntity(reader);
            reader.moveUp();
            return child;
        }
        if ("list".equals(type)) {
            List<Object> list = new ArrayList<Object>();
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                // Children named "s" become Strings, and every other child is read as an entity
                // whatever its name.
                list.add("s".equals(reader.getNodeName()) ? reader.getValue() : readEntity(reader));
                reader.moveUp();
            }
            return list;
        }
        String text = reader.getValue();
        if (type == null) {
            return text;
        }
        if ("long".equals(type)) {
            // trim tolerates surrounding whitespace; malformed digits throw NumberFormatException.
            return Long.valueOf(text.trim());
        }
        if ("decimal".equals(type)) {
            return new BigDecimal(text.trim());
        }
        if ("boolean".equals(type)) {
            return Boolean.valueOf(text.trim());
        }
        if ("date".equals(type)) {
            return new DateTime(text.trim());
        }
        // Any type outside those written by typeOf fails the read.
        throw new IllegalArgumentException("Unknown value type " + type + " of " + reader.getNodeName());
    }
}
