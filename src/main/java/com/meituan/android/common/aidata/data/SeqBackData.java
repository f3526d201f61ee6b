package com.meituan.android.common.aidata.data;

import androidx.annotation.Keep;

/**
 * The gesture sequence of one request within a checked time range: its lowest and highest
 * sequence numbers, how many it holds and how many between them are missing. The field names
 * are the keys of the report.
 */
@Keep
public class SeqBackData {
    public String req_id;
    public long min_seq;
    public long max_seq;
    public int count;
    public long lost;
    public long tm_start;
    public long tm_end;
}
