/*
 * Holds one named model input tensor: its shape, its element type, and its data in either an int
 * or a float primitive array.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor.bean;

import java.util.Iterator;
import java.util.List;

public final class TensorData {

    public String name;
    public int[] shape;
    public DataType dataType;
    public int[] intData;
    public float[] floatData;

    public final void setFloatList(List<Float> floatList) {
        // Unboxes the list into a new array in iteration order and marks the tensor FLOAT32, so
        // [1.5, 2.0] becomes float[]{1.5f, 2.0f}. A null element throws NullPointerException on
        // unboxing, and intData is left as it was.
        float[] floats = new float[floatList.size()];
        int index = 0;
        for (Float f : floatList) {
            floats[index++] = f;
        }
        setFloatData(floats);
        dataType = DataType.FLOAT32;
    }

    public final void setIntList(List<Integer> intList) {
        // Works like setFloatList for integers and marks INT32. floatData is left untouched, so
        // dataType is what tells readers which array is current.
        int[] ints = new int[intList.size()];
        int index = 0;
        for (Integer i : intList) {
            ints[index++] = i;
        }
        setIntData(ints);
        dataType = DataType.INT32;
    }

    public final DataType getDataType() {
        return dataType;
    }

    public final float[] getFloatData() {
        return floatData;
    }

    public final int[] getIntData() {
        return intData;
    }

    public final String getName() {
        return name;
    }

    public final int[] getShape() {
        return shape;
    }

    /**
     * Setting dataType directly converts neither array, so it has to match whichever array holds
     * the data.
     */
    public final void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public final void setFloatData(float[] floatData) {
        this.floatData = floatData;
    }

    public final void setIntData(int[] intData) {
        this.intData = intData;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setShape(int[] shape) {
        this.shape = shape;
    }
}
