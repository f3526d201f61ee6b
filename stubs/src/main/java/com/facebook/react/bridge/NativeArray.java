package com.facebook.react.bridge;

/**
 * Stand-in for React Native's JNI-backed array base (react-android's NativeArray): the values
 * live in plain Java (a {@link JavaOnlyArray}), as react-android's own JavaOnlyArray keeps them.
 */
public abstract class NativeArray implements NativeArrayInterface {
    final JavaOnlyArray mValues = new JavaOnlyArray();

    protected NativeArray() {
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
