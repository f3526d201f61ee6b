/*
 * of picks the type from the Java class, checking null, boolean, number, text and list in that
 * order; anything else is an object.
 */
package org.apache.flink.cep.mlink.ikexpression.datameta;

/**
 * A value computed while evaluating an expression.
 */
public class DataMetaValue extends BaseDataMeta {

    public DataMetaValue(DataType dataType, Object value) {
        super(dataType, value);
    }

    /** Wraps a plain Java value with the type it has. */
    public static DataMetaValue of(Object value) {
        // JSON null and Java null both become the null type with a null value.
        if (value == null || value == org.json.JSONObject.NULL) {
            return new DataMetaValue(DataType.DATATYPE_NULL, null);
        }
        if (value instanceof Boolean) {
            return new DataMetaValue(DataType.DATATYPE_BOOLEAN, value);
        }
        if (value instanceof Number) {
            return new DataMetaValue(DataType.DATATYPE_NUMBER, value);
        }
        if (value instanceof CharSequence) {
            // Text is stored as a String, e.g. a StringBuilder gives its toString().
            return new DataMetaValue(DataType.DATATYPE_STRING, value.toString());
        }
        if (value instanceof java.util.List || value instanceof org.json.JSONArray) {
            return new DataMetaValue(DataType.DATATYPE_LIST, value);
        }
        return new DataMetaValue(DataType.DATATYPE_OBJECT, value);
    }
}
