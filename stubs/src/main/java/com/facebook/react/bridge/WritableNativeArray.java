package com.facebook.react.bridge;

/**
 * Stand-in for react-android's WritableNativeArray (see {@link NativeArray}): what
 * Arguments.createArray() hands out, kept in plain Java; a map or array pushed is copied into a
 * native one.
 */
public class WritableNativeArray extends ReadableNativeArray implements WritableArray {
    public WritableNativeArray() {
        super();
    }

    static WritableNativeArray copyOf(ReadableArray source) {
        WritableNativeArray copy = new WritableNativeArray();
        for (int i = 0; i < source.size(); i++) {
            switch (source.getType(i)) {
                case Null:
                    copy.pushNull();
                    break;
                case Boolean:
                    copy.pushBoolean(source.getBoolean(i));
                    break;
                case Number:
                    copy.pushDouble(source.getDouble(i));
                    break;
                case String:
                    copy.pushString(source.getString(i));
                    break;
                case Map:
                    copy.pushMap(source.getMap(i));
                    break;
                case Array:
                    copy.pushArray(source.getArray(i));
                    break;
            }
        }
        return copy;
    }

    @Override
    public void pushNull() {
        mValues.pushNull();
    }

    @Override
    public void pushBoolean(boolean value) {
        mValues.pushBoolean(value);
    }

    @Override
    public void pushDouble(double value) {
        mValues.pushDouble(value);
    }

    @Override
    public void pushInt(int value) {
        mValues.pushInt(value);
    }

    @Override
    public void pushString(String value) {
        mValues.pushString(value);
    }

    /**
     * Accepts any ReadableArray and pushes a copy of it, unlike React Native's class, which
     * accepts only a WritableNativeArray, fails an assertion for any other type, and hands that
     * instance to native code.
     */
    @Override
    public void pushArray(ReadableArray array) {
        if (array == null) {
            mValues.pushNull();
        } else {
            mValues.pushArray(copyOf(array));
        }
    }

    /**
     * Accepts any ReadableMap and pushes a copy of it, unlike React Native's class, which accepts
     * only a WritableNativeMap and fails an assertion for any other type.
     */
    @Override
    public void pushMap(ReadableMap map) {
        if (map == null) {
            mValues.pushNull();
            return;
        }
        WritableNativeMap copy = new WritableNativeMap();
        copy.merge(map);
        mValues.pushMap(copy);
    }
}
