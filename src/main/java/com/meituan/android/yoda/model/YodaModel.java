package com.meituan.android.yoda.model;

/** One step of a verification as the server lists it: its type and the data it needs. */
public final class YodaModel {
    public int type;
    public String data;

    public YodaModel(int type, String data) {
        this.type = type;
        this.data = data;
    }
}
