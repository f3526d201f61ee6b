package com.meituan.android.common.aidata.data;

/** One recorded event; M holds its JSON payload as text. */
public class EventData {
    public String M;
}
