package com.meituan.msc.modules.page.render.webview;

import android.net.Uri;

import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.api.InitialCacheApi;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.MscAppInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The initial rendering caches of each app's pages: one JSON file a page, under the container's
 * "initial_cache/<appId>" folder.
 */
public final class WebViewInitialCache {

    private WebViewInitialCache() {
    }

    /** Keeps the page's rendering data, or drops the page's cache when the data is null. */
    public static void applyInitialCache(InitialCacheApi.InitialCacheParams params, MscAppInfo appInfo) {
        File dir = FileUtils.getSubDir(MSCEnvHelper.getContext(), "initial_cache/" + appInfo.getAppId());
        File file = new File(dir, Uri.encode(params.path) + ".json");
        if (params.cache == null || params.cache.isJsonNull()) {
            file.delete();
            return;
        }
        try {
            Files.write(file.toPath(), params.cache.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MSCLogger.error("WebViewInitialCache", e);
        }
    }
}
