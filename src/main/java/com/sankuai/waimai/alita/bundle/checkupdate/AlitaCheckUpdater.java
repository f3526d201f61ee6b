/*
 * Runs a bundle check-update as two independent RxJava streams. One reads the cached response from
 * disk and hands it to CheckUpdateResponseAction. The other posts the request fields through
 * Retrofit and hands the reply to NetworkResponseSubscriber, which may write it back to disk.
 * getCacheDir and getCacheFile give both sides the same cache location, split into test and prod
 * folders by isAlitaDevelop.
 */
package com.sankuai.waimai.alita.bundle.checkupdate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.waimai.alita.bundle.BundleManager;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 检查更新的核心类
 */
public final class AlitaCheckUpdater {
    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance;
     * being public, it can also be reassigned from outside.
     */
    public volatile static AlitaCheckUpdater instance;

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static AlitaCheckUpdater getInstance() {
        if (instance == null) {
            synchronized (AlitaCheckUpdater.class) {
                if (instance == null) {
                    instance = new AlitaCheckUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * 供外部检查更新的方法
     *
     * @param request  更新请求
     * @param callback 回调
     */
    public void checkUpdate(@NonNull AlitaCheckUpdateRequest request, final UpdateCallback callback) {
        // 首先从disk中获取数据
        Observable<AlitaCheckUpdateResponse> diskObservable =
                Observable.create(new DiskCacheLoader(this, request));
        // The cached value, or null when there is none, reaches the callback on the main thread.
        // Nothing orders its arrival against the network reply.
        diskObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new CheckUpdateResponseAction(callback)
                );
        // 然后从network获取数据
        String baseUrl = request.isAlitaDevelop ? "http://api.mobile.test.example/" : "https://api.mobile.example/";
        // A new Retrofit instance is built on every call. A caller-supplied callFactory is used
        // when set, otherwise a URLConnection-based factory, and isAlitaDevelop picks the test or
        // production base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                .addConverterFactory(com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory.create(new Gson()))
                .callFactory(request.callFactory == null
                        ? com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory.create() : request.callFactory)
                .build();
        AlitaCheckUpdateService service = retrofit.create(AlitaCheckUpdateService.class);
        // The request fields are copied one by one, so a field added to the request reaches the
        // server only if it is also copied here.
        AlitaCheckUpdateParam body = new AlitaCheckUpdateParam();
        body.app = request.app;
        body.appVersion = request.appVersion;
        body.channel = request.channel;
        body.platform = request.platform;
        body.sdkVersion = request.sdkVersion;
        body.uuid = request.uuid;
        body.bundles = request.bundles;
        Observable<AlitaCheckUpdateResponse> networkObservable = service.checkUpdate(body);
        // doOnSubscribe runs RequestingStateAction as the request starts, before any reply or
        // error reaches NetworkResponseSubscriber.
        networkObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new RequestingStateAction(callback))
                .subscribe(
                        new NetworkResponseSubscriber(this, callback, request)
                );
    }

    /**
     * 获取缓存文件
     *
     * @param cacheDir 缓存文件夹
     * @return 缓存文件
     * @throws IOException IO异常
     */
    public File getCacheFile(String cacheDir) throws IOException {
        File dirFile = new File(cacheDir);
        if (!dirFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dirFile.mkdirs();
        }
        // Missing folders and the file are created up front. An existing file is returned as is,
        // and an IOException from createNewFile propagates to the caller.
        File file = new File(dirFile, "checkupdate.json");
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
        }
        return file;
    }

    /**
     * 获取缓存文件最终所在的文件夹
     *
     * @param isAlitaDevelop 是否是alita研发环境
     * @return 文件夹路径
     */
    public String getCacheDir(boolean isAlitaDevelop) {
        // A missing app context gives null, which DiskCacheLoader treats as no cache and
        // DiskCacheWriter ends as a failed write.
        if (PageRenderUtils.getAppContext() == null) {
            return null;
        }
        Context context = PageRenderUtils.getAppContext().getApplicationContext();
        if (context == null) {
            return null;
        }
        // For a bundle directory B this yields B/checkupdate/test/ or B/checkupdate/prod/, always
        // with a trailing separator.
        return BundleManager
                .getInstance()
                .getBundleDir(context)
                + File.separator
                + "checkupdate"
                + File.separator
                + (isAlitaDevelop ? "test" : "prod")
                + File.separator;
    }

    /**
     * 检查更新的回调
     */
    public interface UpdateCallback {
    }
}
