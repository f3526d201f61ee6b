/*
 * Reports the life cycle of a package load: start, completion, or failure with the package, a key
 * and an AppLoadException.
 */
package com.meituan.msc.modules.update;

import com.meituan.msc.modules.apploader.events.AppLoadException;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public interface PackageLoadListener {
    /**
     * 加载完成
     */
    void onComplete();

    /**
     * 加载失败
     */
    void onFail(PackageInfoWrapper packageInfo, String key, AppLoadException exception);

    /**
     * 开始加载
     */
    void onStart();

}
