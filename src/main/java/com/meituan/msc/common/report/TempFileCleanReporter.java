/*
 * Reports temp-file cleanup results: for each directory in the result map it sends one repeatable
 * msc.temp.file.clean.count entry tagged with app, scene, directory and sizes, on top of a fixed
 * sdkVersion common tag.
 */
package com.meituan.msc.common.report;

import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.storage.CacheCleanResult;

import java.util.Map;

public final class TempFileCleanReporter extends MSCReporter {

    public TempFileCleanReporter() {
        commonTag("sdkVersion", "1.96.5-host");
    }

    public final void reportTempFileClean(
            String mscAppId,
            String cleanScene,
            Map<String, CacheCleanResult> resultMap
    ) {
        for (Map.Entry<String, CacheCleanResult> entry : resultMap.entrySet()) {
            CacheCleanResult cleanResult = entry.getValue();
            ReportBuilder builder = record("msc.temp.file.clean.count");
            builder.addTag("mscAppId", mscAppId);
            builder.addTag("cleanScene", cleanScene);
            builder.addTag("dirName", entry.getKey());
            builder.addTag("totalSizeBeforeClean", cleanResult.totalSizeBeforeClean);
            // The after-size is derived, not read: 500 before with totalSize 200 gives 300, and
            // that same totalSize is sent as cleanedSize.
            builder.addTag("totalSizeAfterClean", cleanResult.totalSizeBeforeClean - cleanResult.totalSize);
            builder.addTag("cleanedSize", cleanResult.totalSize);
            builder.send();
        }
    }

    public static TempFileCleanReporter create() {
        return new TempFileCleanReporter();
    }
}
