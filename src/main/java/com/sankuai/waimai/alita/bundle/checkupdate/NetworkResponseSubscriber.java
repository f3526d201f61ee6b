/*
 * Receives the server's check-update reply on the main thread and passes it to the callback as an
 * optional update. Request errors are reported to the callback as FAILURE. The reply is saved to
 * disk through DiskCacheWriter only when its body carries no bundles, and that saved copy is what
 * DiskCacheLoader returns on the next check.
 */
package com.sankuai.waimai.alita.bundle.checkupdate;

import com.sankuai.waimai.alita.bundle.download.update.BundleInfo;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;
import com.sankuai.waimai.alita.platform.PlatformCheckUpdateCallback;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 从服务器获取到checkUpdate的结果
 */
public final class NetworkResponseSubscriber extends Subscriber<AlitaCheckUpdateResponse> {
    public final AlitaCheckUpdater updater;
    public final AlitaCheckUpdater.UpdateCallback callback;
    public final AlitaCheckUpdateRequest request;

    /**
     * 构造函数
     *
     * @param callback 回调
     * @param request  请求参数
     */
    public NetworkResponseSubscriber(AlitaCheckUpdater updater, AlitaCheckUpdater.UpdateCallback callback, AlitaCheckUpdateRequest request) {
        this.updater = updater;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onCompleted() {
        // do nothing
    }

    @Override
    public void onError(Throwable e) {
        // Any error from the network call arrives here. A non-null callback must be a
        // PlatformCheckUpdateCallback.
        if (callback != null) {
            ((PlatformCheckUpdateCallback) callback).onUpdateFailed(AlitaCheckUpdateStatus.FAILURE);
        }
    }

    @Override
    public void onNext(AlitaCheckUpdateResponse updateResponse) {
        AlitaLogger.logText("requestNetwork checkUpdate response: ", updateResponse.toString());
        // Caching sits inside this check, so with a null callback the reply is only logged and
        // never written.
        if (callback != null) {
            ((PlatformCheckUpdateCallback) callback).onUpdateOptional(updateResponse);
            AlitaCheckUpdateResponse.Body body = updateResponse.body;
            // 仅当返回的bundle列表为空时写入磁盘缓存
            boolean underProtection;
            if (body != null) {
                List<BundleInfo> bundleInfos = body.getBundles();
                // For example, a body whose bundles are null or an empty list sets underProtection
                // and the reply is cached. A body with one bundle, or a null body, skips the
                // write.
                underProtection = (bundleInfos == null || bundleInfos.isEmpty());
            } else {
                underProtection = false;
            }
            if (underProtection) {
                String cacheDir = updater.getCacheDir(request.isAlitaDevelop);
                Observable<AlitaCheckUpdateResponse> diskObservable = Observable.create(new DiskCacheWriter(updater, cacheDir, updateResponse));
                // The write is fire-and-forget: a failed write is neither reported nor retried.
                diskObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
            }
        }
    }
}
