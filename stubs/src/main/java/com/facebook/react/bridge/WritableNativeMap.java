package com.facebook.react.bridge;

/**
 * Stand-in for react-android's WritableNativeMap (see {@link NativeMap}): what Arguments.createMap()
 * hands out, kept in plain Java; a map or array put in is copied into a native one.
 */
public class WritableNativeMap extends ReadableNativeMap implements WritableMap {
    public WritableNativeMap() {
        super();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mEntries.putBoolean(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mEntries.putDouble(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mEntries.putInt(key, value);
    }

    @Override
    public void putNull(String key) {
        mEntries.putNull(key);
    }

    @Override
    public void putString(String key, String value) {
        mEntries.putString(key, value);
    }

    /**
     * Accepts any ReadableMap and stores a copy of it, unlike React Native's class, which accepts
     * only a WritableNativeMap and fails an assertion for any other type.
     */
    @Override
    public void putMap(String key, ReadableMap value) {
        if (value == null) {
            mEntries.putNull(key);
            return;
        }
        WritableNativeMap map = new WritableNativeMap();
        map.merge(value);
        mEntries.putMap(key, map);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        if (value == null) {
            mEntries.putNull(key);
            return;
        }
        mEntries.putArray(key, WritableNativeArray.copyOf(value));
    }

    /**
     * Copies entries from any ReadableMap one key at a time, unlike React Native's class, which
     * accepts only a ReadableNativeMap and merges it in native code.
     */
    @Override
    public void merge(ReadableMap source) {
        ReadableMapKeySetIterator keys = source.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            switch (source.getType(key)) {
                case Null:
                    putNull(key);
                    break;
                case Boolean:
                    putBoolean(key, source.getBoolean(key));
                    break;
                case Number:
                    putDouble(key, source.getDouble(key));
                    break;
                case String:
                    putString(key, source.getString(key));
                    break;
                case Map:
                    putMap(key, source.getMap(key));
                    break;
                case Array:
                    putArray(key, source.getArray(key));
                    break;
            }
        }
    }

    @Override
    public WritableMap copy() {
        WritableNativeMap copy = new WritableNativeMap();
        copy.merge(this);
        return copy;
    }
}
