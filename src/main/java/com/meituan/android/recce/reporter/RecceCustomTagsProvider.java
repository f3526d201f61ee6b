package com.meituan.android.recce.reporter;

import java.util.Map;

/** The container's own tags, added to every Recce report's common tags. */
public interface RecceCustomTagsProvider {
    Map<String, Object> getCustomStatisticsTags();
}
