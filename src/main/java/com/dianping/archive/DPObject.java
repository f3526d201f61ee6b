package com.dianping.archive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object the mapi server sends, read by field name. Archive format (big-endian):
 * object = 'O' u16 type hash, then fields (u16 tag != 0, value), then u16 0;
 * value = 'I' int32 | 'T' | 'F' | 'N' (null) | 'S' u16 length + UTF-8 | 'B' int32 length + UTF-8
 * | object | 'A' u16 count + values. A field's tag is hash16 of its name.
 */
public class DPObject {

    public final int type;
    public final Map<Integer, Object> fields = new LinkedHashMap<>();

    public DPObject(int type) {
        this.type = type;
    }

    /** An object of the named type. */
    public DPObject(String typeName) {
        this(hash16(typeName));
    }

    /** A builder of a new object of this one's type. */
    public BuilderImpl builder() {
        return new BuilderImpl(type);
    }

    /** Puts named fields, each under its tag, into a new object. */
    public static final class BuilderImpl {
        private final DPObject object;

        BuilderImpl(int type) {
            this.object = new DPObject(type);
        }

        public BuilderImpl putBoolean(String name, boolean value) {
            object.fields.put(hash16(name), value);
            return this;
        }

        public BuilderImpl putInt(String name, int value) {
            object.fields.put(hash16(name), value);
            return this;
        }

        public BuilderImpl putString(String name, String value) {
            object.fields.put(hash16(name), value);
            return this;
        }

        public BuilderImpl putObject(String name, DPObject value) {
            object.fields.put(hash16(name), value);
            return this;
        }

        public DPObject build() {
            DPObject built = new DPObject(object.type);
            built.fields.putAll(object.fields);
            return built;
        }
    }

    public static int hash16(String name) {
        int h = name.hashCode();
        h = (h ^ (h >>> 16)) & 0xFFFF;
        return h == 0 ? 1 : h;
    }

    static DPObject read(ArchiveDecoder2 decoder) throws ArchiveException {
        DPObject object = new DPObject(decoder.readObjectStart());
        int tag;
        while ((tag = decoder.nextTag()) > 0) {
            object.fields.put(tag, decoder.readValue());
        }
        return object;
    }

    /** The object archived in data, or null when data isn't one. */
    public static DPObject decodeObject(byte[] data, int length) {
        try {
            return read(new ArchiveDecoder2(data, 0, length));
        } catch (ArchiveException | RuntimeException e) {
            return null;
        }
    }

    /** The objects of an archived array ('A' count, objects), or null when data isn't one. */
    public static DPObject[] decodeArray(byte[] data, int length) {
        try {
            Object value = new ArchiveDecoder2(data, 0, length).readValue();
            if (!(value instanceof Object[])) {
                return null;
            }
            Object[] items = (Object[]) value;
            DPObject[] objects = new DPObject[items.length];
            for (int i = 0; i < items.length; i++) {
                objects[i] = (DPObject) items[i];
            }
            return objects;
        } catch (ArchiveException | RuntimeException e) {
            return null;
        }
    }

    /** The string field of this name, or null when absent or of another type. */
    public String getString(String name) {
        Object value = fields.get(hash16(name));
        return value instanceof String ? (String) value : null;
    }

    /** The int field of this name, 0 when absent or of another type. */
    public int getInt(String name) {
        Object value = fields.get(hash16(name));
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The field of this name as a long (the archive carries 32-bit numbers), 0 when absent. */
    public long getLong(String name) {
        Object value = fields.get(hash16(name));
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /** The boolean field of this name, false when absent or of another type. */
    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(fields.get(hash16(name)));
    }

    /** The array field of this name as strings, or null when absent or not all strings. */
    public String[] getStringArray(String name) {
        Object value = fields.get(hash16(name));
        if (!(value instanceof Object[])) {
            return null;
        }
        Object[] items = (Object[]) value;
        String[] strings = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            if (!(items[i] instanceof String)) {
                return null;
            }
            strings[i] = (String) items[i];
        }
        return strings;
    }

    /**
     * The pieces of a text too long for one string field: the strings of the first field that
     * holds an array of strings, or null.
     */
    public String[] getRawData() {
        for (Object value : fields.values()) {
            if (value instanceof Object[] && ((Object[]) value).length > 0) {
                List<String> pieces = new ArrayList<>();
                for (Object item : (Object[]) value) {
                    if (!(item instanceof String)) {
                        pieces = null;
                        break;
                    }
                    pieces.add((String) item);
                }
                if (pieces != null) {
                    return pieces.toArray(new String[0]);
                }
            }
        }
        return null;
    }
}
