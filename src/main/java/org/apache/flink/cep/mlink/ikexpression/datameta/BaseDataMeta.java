package org.apache.flink.cep.mlink.ikexpression.datameta;

import org.json.JSONObject;

/**
 * A typed value of the expression engine.
 */
public abstract class BaseDataMeta {

    public enum DataType {
        DATATYPE_NULL,
        DATATYPE_BOOLEAN,
        DATATYPE_NUMBER,
        DATATYPE_STRING,
        DATATYPE_LIST,
        DATATYPE_OBJECT
    }

    protected final DataType dataType;
    protected final Object value;

    protected BaseDataMeta(DataType dataType, Object value) {
        this.dataType = dataType == null ? DataType.DATATYPE_NULL : dataType;
        this.value = value;
    }

    public DataType dataType() {
        return dataType;
    }

    public Object value() {
        return value;
    }

    /** The value, under the name the NFA reads a waiting state's delay by. */
    public Object e() {
        return value;
    }

    /** The value as text: null stays null, JSON values are written as JSON. */
    public String stringValue() {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }

    /** The value as a number, or null when it is none (text is read as a decimal number). */
    public Number numberValue() {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return null;
    }

    /** The value as a condition: true, a non-zero number or non-empty text. */
    public boolean booleanValue() {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            return !((String) value).isEmpty() && !"false".equalsIgnoreCase((String) value);
        }
        return value != null && value != JSONObject.NULL;
    }
}
