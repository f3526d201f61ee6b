package com.meituan.android.recce.reporter;

import java.util.HashMap;
import java.util.List;

/** The host app's analytics channel for Recce: LX events and Raptor metrics. */
public interface RecceReporter {
    void reportLx(String type, String cid, String bid, String valLab, HashMap<String, Object> values);

    void reportRaptor(String key, HashMap<String, Object> tags, List<Float> values);
}
