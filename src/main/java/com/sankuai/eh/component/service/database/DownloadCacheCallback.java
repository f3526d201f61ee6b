/*
 * On download completion, puts the decoded content into the shared map under k.b(key). It then
 * hands a task built from prefix plus k.b(key) and the raw content to ThreadManager.
 */
package com.sankuai.eh.component.service.database;

import android.util.ArrayMap;

import com.android.meituan.multiprocess.k;
import com.meituan.android.loader.impl.control.a_2;
import com.sankuai.eh.component.service.tools.Logger2;
import com.sankuai.eh.component.service.utils.CodecUtils;
import com.sankuai.eh.component.service.utils.thread.ThreadManager;

import java.util.Objects;

public final class DownloadCacheCallback extends CacheHub.CacheCallback {
    public final CacheHub executor;
    public final String key;
    public final ArrayMap cache;
    public final String prefix;

    public DownloadCacheCallback(CacheHub cacheHub, String key, ArrayMap cache, String prefix) {
        this.executor = cacheHub;
        this.key = key;
        this.cache = cache;
        this.prefix = prefix;
    }

    @Override
    public final void onDownloadComplete(String content) {
        Logger2.log(this.key + "\u4e0b\u8f7d\u5b8c\u6210 *_* ");
        // The map keeps the decoded form, while the scheduled task gets the undecoded content.
        this.cache.put(k.b(this.key), CodecUtils.decode(content));
        CacheHub cacheHub = this.executor;
        String path = this.prefix + k.b(this.key);
        // Throws NullPointerException before scheduling if no CacheHub was given.
        Objects.requireNonNull(cacheHub);
        ThreadManager.getInstance().execute(a_2.d(path, content));
    }
}
