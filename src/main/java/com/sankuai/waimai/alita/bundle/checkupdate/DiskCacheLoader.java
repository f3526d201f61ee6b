/*
 * Reads the cached response from the folder given by getCacheDir, deserializing it with Java
 * object streams. It emits one value, null when no cache exists or it can't be read, and then
 * completes, unless the subscriber has already unsubscribed.
 */
package com.sankuai.waimai.alita.bundle.checkupdate;

import android.text.TextUtils;

import com.sankuai.waimai.alita.core.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * 从磁盘加载checkUpdate的结果数据
 */
public final class DiskCacheLoader implements Observable.OnSubscribe<AlitaCheckUpdateResponse> {
    public final AlitaCheckUpdater updater;
    public final AlitaCheckUpdateRequest request;

    /**
     * 构造函数
     *
     * @param request 请求参数
     */
    public DiskCacheLoader(AlitaCheckUpdater updater, AlitaCheckUpdateRequest request) {
        this.updater = updater;
        this.request = request;
    }

    @Override
    public void call(Subscriber<? super AlitaCheckUpdateResponse> subscriber) {
        // Stays null on every path that finds no usable cache, so downstream code must accept a
        // null response.
        AlitaCheckUpdateResponse checkUpdateResponse = null;
        // disk缓存路径
        String cacheDir = updater.getCacheDir(request.isAlitaDevelop);
        if (!TextUtils.isEmpty(cacheDir)) {
            File file = new File(cacheDir);
            if (file.exists()) {
                File cacheFile = new File(file, "checkupdate.json");
                if (cacheFile.exists()) {
                    ObjectInputStream objectInputStream = null;
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(cacheFile);
                        objectInputStream = new ObjectInputStream(fileInputStream);
                        // Any failure, such as a damaged file or an object of another type, is
                        // swallowed here and leaves the response null.
                        checkUpdateResponse = (AlitaCheckUpdateResponse) objectInputStream.readObject();
                    } catch (Exception e) {
                        // do nothing
                    } finally {
                        IoUtils.closeInputStream(objectInputStream);
                        IoUtils.closeInputStream(fileInputStream);
                    }
                }
            }
            // An unsubscribed subscriber gets neither a value nor completion.
            if (subscriber.isUnsubscribed()) {
                return;
            }
            // 无论有没有缓存结果，都需要回复
            if (checkUpdateResponse == null) {
                subscriber.onNext(null);
            } else {
                subscriber.onNext(checkUpdateResponse);
            }
        } else {
            // With no cache directory, for example when there is no app context, a null value is
            // still sent so the callback always hears back.
            subscriber.onNext(null);
        }
        subscriber.onCompleted();
    }
}
