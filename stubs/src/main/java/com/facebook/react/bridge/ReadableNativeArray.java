package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Stand-in for react-android's ReadableNativeArray (see {@link NativeArray}): reads go to the plain
 * Java values; nested maps and arrays are held as native ones.
 */
public class ReadableNativeArray extends NativeArray implements ReadableArray {
    protected ReadableNativeArray() {
        super();
    }

    /**
     * Always 0 in this stub, since no value crosses JNI here; react-android's ReadableNativeArray
     * returns its running count of JNI passes.
     */
    public static int getJNIPassCounter() {
        return 0;
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean isNull(int index) {
        return mValues.isNull(index);
    }

    @Override
    public boolean getBoolean(int index) {
        return mValues.getBoolean(index);
    }

    @Override
    public double getDouble(int index) {
        return mValues.getDouble(index);
    }

    @Override
    public int getInt(int index) {
        return mValues.getInt(index);
    }

    @Override
    public String getString(int index) {
        return mValues.getString(index);
    }

    @Override
    public ReadableNativeArray getArray(int index) {
        return (ReadableNativeArray) mValues.getArray(index);
    }

    @Override
    public ReadableNativeMap getMap(int index) {
        return (ReadableNativeMap) mValues.getMap(index);
    }

    @Override
    public ReadableType getType(int index) {
        return mValues.getType(index);
    }

    @Override
    public Dynamic getDynamic(int index) {
        return DynamicFromArray.create(this, index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return mValues.toArrayList();
    }

    @Override
    public int hashCode() {
        return mValues.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReadableNativeArray && mValues.equals(((ReadableNativeArray) obj).mValues);
    }
}
