package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for react-android's ReadableNativeMap (see {@link NativeMap}): reads go to the plain
 * Java entries; nested maps and arrays are held as native ones, so getMap/getArray keep their types.
 */
public class ReadableNativeMap extends NativeMap implements ReadableMap {
    protected ReadableNativeMap() {
        super();
    }

    /**
     * Always 0 in this stub, unlike React Native's class, which returns a static count of the JNI
     * calls made to fetch map contents.
     */
    public static int getJNIPassCounter() {
        return 0;
    }

    @Override
    public boolean hasKey(String name) {
        return mEntries.hasKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return mEntries.isNull(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return mEntries.getBoolean(name);
    }

    @Override
    public double getDouble(String name) {
        return mEntries.getDouble(name);
    }

    @Override
    public int getInt(String name) {
        return mEntries.getInt(name);
    }

    @Override
    public String getString(String name) {
        return mEntries.getString(name);
    }

    @Override
    public ReadableNativeArray getArray(String name) {
        return (ReadableNativeArray) mEntries.getArray(name);
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        return (ReadableNativeMap) mEntries.getMap(name);
    }

    @Override
    public ReadableType getType(String name) {
        return mEntries.getType(name);
    }

    @Override
    public Dynamic getDynamic(String name) {
        return DynamicFromMap.create(this, name);
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return mEntries.getEntryIterator();
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        return mEntries.keySetIterator();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return mEntries.toHashMap();
    }

    @Override
    public int hashCode() {
        return mEntries.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReadableNativeMap && mEntries.equals(((ReadableNativeMap) obj).mEntries);
    }
}
