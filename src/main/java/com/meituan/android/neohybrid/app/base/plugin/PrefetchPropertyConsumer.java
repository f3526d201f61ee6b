/*
 * Copies each key/value pair it receives into the task's params JSON object as a string property,
 * letting a map's forEach fill those params.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import java.util.function.BiConsumer;

public final class PrefetchPropertyConsumer implements BiConsumer<String, String> {
    public final DocPrefetchTask task;

    public PrefetchPropertyConsumer(DocPrefetchTask task) {
        this.task = task;
    }

    @Override
    public final void accept(String key, String value) {
        DocPrefetchTask docPrefetchTask = this.task;
        docPrefetchTask.params.addProperty(key, value);
    }
}
