/*
 * Tensor memory layouts, each tied to an int id that is passed to native tensor calls.
 */
package com.meituan.itc.android.mtnn;

public enum DataFormat {
    DataFormat_UNKNOW(-1),
    DataFormat_NCHW(0),
    DataFormat_NHWC(1);

    private int id;

    DataFormat(int value) {
        id = value;
    }

    public final int getId() {
        return id;
    }
}
