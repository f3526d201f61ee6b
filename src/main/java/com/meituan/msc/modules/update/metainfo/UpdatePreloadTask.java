/*
 * A PreloadTaskV2 subclass built from a PreloadConfig, with no members of its own.
 */
package com.meituan.msc.modules.update.metainfo;

import com.sankuai.meituan.interfaces.PreloadTaskV2;

public final class UpdatePreloadTask extends PreloadTaskV2 {
    public UpdatePreloadTask(PreloadTaskV2.PreloadConfig preloadConfig) {
    }
}
