/*
 * Serializes one response into the cache file under the given folder. Only after a successful
 * write does it re-emit that response and complete.
 */
package com.sankuai.waimai.alita.bundle.checkupdate;

import com.sankuai.waimai.alita.core.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * 将缓存写入磁盘
 */
public final class DiskCacheWriter implements Observable.OnSubscribe<AlitaCheckUpdateResponse> {
    public final AlitaCheckUpdater updater;
    public final String cacheDir;
    public final AlitaCheckUpdateResponse response;

    /**
     * 构造函数
     *  @param cacheDir         缓存文件夹
     * @param response 数据
     */
    public DiskCacheWriter(AlitaCheckUpdater updater, String cacheDir, AlitaCheckUpdateResponse response) {
        this.updater = updater;
        this.cacheDir = cacheDir;
        this.response = response;
    }

    @Override
    public void call(Subscriber<? super AlitaCheckUpdateResponse> subscriber) {
        boolean success;
        ObjectOutputStream objectOutputStream = null;
        try {
            // A null cacheDir makes File construction inside getCacheFile throw, and the catch
            // turns that into a failed write instead of an error.
            File cacheFile = updater.getCacheFile(cacheDir);
            // FileOutputStream truncates the existing file, so each write replaces the previously
            // cached response.
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(cacheFile));
            objectOutputStream.writeObject(response);
            objectOutputStream.flush();
            success = true;
        } catch (Exception e) {
            success = false;
        } finally {
            IoUtils.closeOutputStream(objectOutputStream);
        }
        // A failed write or an unsubscribed subscriber ends silently, with no onNext, onCompleted
        // or onError sent.
        if (subscriber.isUnsubscribed() || !success) {
            return;
        }
        subscriber.onNext(response);
        subscriber.onCompleted();
    }
}
