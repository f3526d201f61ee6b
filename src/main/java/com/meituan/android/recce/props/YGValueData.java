package com.meituan.android.recce.props;

/** A layout length from the batch: its value and its unit byte (Yoga's unit order). */
public class YGValueData {
    public static final byte UNDEFINED = 0;
    public static final byte POINT = 1;
    public static final byte PERCENT = 2;
    public static final byte AUTO = 3;

    public final float value;
    public final byte type;

    public YGValueData(float value, byte type) {
        this.value = value;
        this.type = type;
    }
}
