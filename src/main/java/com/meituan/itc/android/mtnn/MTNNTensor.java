/*
 * Reads and writes a native tensor through its pointer, always in NCHW layout. Output arrays are
 * allocated on first read and reused, so each getFloatData or getIntData call refills and returns
 * the same array. Callers that keep results across calls must copy them. reshape drops both arrays
 * so the next read allocates them again.
 */
package com.meituan.itc.android.mtnn;

public final class MTNNTensor {
    public long tensorPtr;
    public long netPtr;

    /**
     * Cached output buffers; null until the first read or after a reshape.
     */
    public float[] floatData = null;
    public int[] intData = null;

    public MTNNTensor(long tensorPtr, long netPtr) {
        this.tensorPtr = tensorPtr;
        this.netPtr = netPtr;
    }

    public final int[] getDimensions() {
        return MTNNNetNative.nativeTensorGetDimensions(tensorPtr);
    }

    public final int getElementSize() {
        return MTNNNetNative.nativeTensorElementSize(tensorPtr, DataFormat.DataFormat_NCHW.getId());
    }

    public final boolean reshape(int[] dims) {
        boolean ret = MTNNNetNative.nativeReshapeTensor(netPtr, tensorPtr, dims);
        // cached buffers no longer match the new element count
        floatData = null;
        intData = null;
        return ret;
    }

    public final boolean setInputFloatData(float[] data) {
        return MTNNNetNative.nativeSetInputFloatData(tensorPtr, DataFormat.DataFormat_NCHW.getId(), data);
    }

    public final boolean setInputIntData(int[] data) {
        return MTNNNetNative.nativeSetInputIntData(tensorPtr, DataFormat.DataFormat_NCHW.getId(), data);
    }

    public final float[] getFloatData() {
        if (floatData == null) {
            // The size comes from getElementSize, which runs only when the array is created, so it
            // reflects the tensor's size at that time.
            floatData = new float[getElementSize()];
        }
        // Fills the cached array in place, so an array returned earlier changes too.
        MTNNNetNative.nativeTensorGetData(tensorPtr, DataFormat.DataFormat_NCHW.getId(), floatData);
        return floatData;
    }

    public final int[] getIntData() {
        if (intData == null) {
            intData = new int[getElementSize()];
        }
        // Same reuse rule as getFloatData, with its own int buffer.
        MTNNNetNative.nativeTensorGetIntData(tensorPtr, DataFormat.DataFormat_NCHW.getId(), intData);
        return intData;
    }
}
