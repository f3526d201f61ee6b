package com.facebook.react.bridge;

/**
 * Stand-in for React Native's JNI-backed map base (react-android's NativeMap): React Native's
 * native runtime does not load on the JVM, so the map's entries live in plain Java
 * (a {@link JavaOnlyMap}), as react-android's own JavaOnlyMap keeps them.
 */
public abstract class NativeMap {
    final JavaOnlyMap mEntries = new JavaOnlyMap();

    public NativeMap() {
    }

    @Override
    public String toString() {
        return mEntries.toString();
    }
}
