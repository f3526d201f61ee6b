/*
 * Debug helpers that obtain one specific bundle version as an Rx stream, either from local storage
 * or from a meta server. getOrDownloadBundle checks the local bundle manager first, falls back to
 * downloadSpecifiedBundle, and locks whichever bundle results. downloadSpecifiedBundle asks
 * fetchBundleList for the server's entries and picks the one whose version matches exactly. It
 * then wraps the callback-based BundleDownloader in an Observable that emits the bundle the
 * manager holds after a successful download. fetchBundleList builds a Retrofit client against a
 * server chosen from the argument or the current environment, posts app details, and converts the
 * response entries into ResponseBundle objects.
 */
package com.meituan.android.mrn.debug;

import android.content.res.Resources;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.config.AppConfigHolder;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNBundleUtils;
import com.meituan.android.mrn.engine.MRNEnvUtils;
import com.meituan.android.mrn.update.BundleDownloadCallback;
import com.meituan.android.mrn.update.BundleDownloader;
import com.meituan.android.mrn.update.ResponseBundle;
import com.meituan.android.mrn.utils.HttpCallFactories;
import com.meituan.android.mrn.utils.JsonConverterFactories;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class MRNTestUtils {

    /**
     * A valid local bundle is emitted directly with no network call; otherwise the download path
     * runs. On either path the emitted bundle is locked before it reaches the subscriber.
     */
    public static Observable<MRNBundle> getOrDownloadBundle(String bundleName, String version, String metaServer) {
        MRNBundle bundle =
                MRNBundleManager.sharedInstance().getBundle(bundleName, version);
        Observable<MRNBundle> step =
                MRNBundleUtils.isValidBundle(bundle)
                        ? Observable.a(bundle) : downloadSpecifiedBundle(bundleName, version, metaServer);
        return step.f(new Func1<MRNBundle, MRNBundle>() {
            @Override
            public MRNBundle call(MRNBundle bundle) {
                // lockSpecifiedBundle's exception is wrapped in a RuntimeException because
                // Func1.call declares none. The message and cause are kept.
                try {
                    MRNBundleManager.sharedInstance().lockSpecifiedBundle(bundle.name, bundle.version, true);
                    return bundle;
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        });
    }

    // metaServer 可能为 null 或空串，这里统一用`TextUtils.isEmpty()`来判断
    public static Observable<MRNBundle> downloadSpecifiedBundle(final String bundleName,
                                                            final String version, final String metaServer) {
        return fetchBundleList(bundleName, metaServer)
                .f(new Func1<List<ResponseBundle>, ResponseBundle>() {
                    @Override
                    public ResponseBundle call(List<ResponseBundle> bundles) {
                        // A null list counts as empty and ends in the not-found error below.
                        // Versions are compared as exact strings, so "1.0" does not match "1.0.0",
                        // and the first match wins.
                        for (ResponseBundle bundle : bundles != null ? bundles : new ArrayList<ResponseBundle>()) {
                            if (bundle.version.equals(version)) {
                                return bundle;
                            }
                        }
                        // else: not found
                        throw new Resources.NotFoundException(String.format("%s(%s) is not found from server \"%s\"!",
                                bundleName, version, TextUtils.isEmpty(metaServer)
                                        ? MRNEnvUtils.getEnv(AppContextHolder.getContext()) : metaServer));
                    }
                })
                .b(new Func1<ResponseBundle, Observable<MRNBundle>>() {
                    @Override
                    public Observable<MRNBundle> call(ResponseBundle bundle) {
                        // The download starts only when the Observable is subscribed. The raw
                        // OnSubscribe receives an untyped subscriber, which is cast back before
                        // use.
                        return Observable.a(new Observable.OnSubscribe() {
                            @Override
                            public void call(Object o) {
                                subscribeDownload((Subscriber) o);
                            }

                            private void subscribeDownload(final Subscriber<? super MRNBundle> subscriber) {
                                // Each subscription creates a fresh downloader with a debug
                                // download config.
                                BundleDownloader downloader = new BundleDownloader(AppContextHolder.getContext(), new DevDownloadConfig());
                                downloader.download(bundle, true, new BundleDownloadCallback() {
                                    @Override
                                    public void onProgress(@NonNull DownloadProgress progress) {
                                        // ignore
                                    }

                                    @Override
                                    public void onSuccess(@NonNull DownloadSuccess success) {
                                        // The result is read back from the bundle manager by name
                                        // and version rather than taken from the callback. The
                                        // emitted bundle is whatever the manager now holds, and
                                        // null becomes an error.
                                        MRNBundle mrnBundle = MRNBundleManager.sharedInstance().getBundle(bundle.name, bundle.version);
                                        if (mrnBundle != null) {
                                            subscriber.onNext(mrnBundle);
                                            subscriber.onCompleted();
                                        } else {
                                            subscriber.onError(new RuntimeException("downloadSpecifiedBundle fail: the bundle is null"));
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull DownloadFailure failure) {
                                        // The downloader's error is forwarded to the subscriber
                                        // unchanged.
                                        subscriber.onError(failure.error);
                                    }
                                });
                            }
                        });
                    }
                }).b(Schedulers.d());
    }

    public static Observable<List<ResponseBundle>> fetchBundleList(String bundleName, String metaServer) {
        // A null or empty server falls back to the current environment name, which the switch
        // below may map to a URL.
        if (TextUtils.isEmpty(metaServer)) {
            metaServer = MRNEnvUtils.getEnv(AppContextHolder.getContext());
        }
        // The names test and product, in any letter case, are replaced by fixed base URLs. Any
        // other value is used as the base URL itself, such as a full URL passed by the caller.
        switch (metaServer.toLowerCase()) {
            case "test":
                metaServer = "https://bundle-test.example/";
                break;
            case "product":
                metaServer = "https://bundle.example/";
            default:
                break;
        }

        RawCall.Factory factory = HttpCallFactories.getDefault();

        // A new Retrofit instance is built per call because the base URL depends on metaServer.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(metaServer)
                .callFactory(factory)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JsonConverterFactories.getDefault())
                .build();

        IMRNDevDownloadBundle request = retrofit.create(IMRNDevDownloadBundle.class);
        // The POST body carries the app version, channel, app name, platform and a fixed version
        // string. The bundle name goes in the query string.
        return request.bundle(
                new MRNBundleInfoRequest(
                        AppConfigHolder.getInstance().getAppVersion(),
                        AppConfigHolder.getInstance().getChannel(),
                        AppConfigHolder.getInstance().getAppName(),
                        "Android",
                        "3.1111.401"
                ), bundleName).f(new Func1<MRNBundleInfoResponse, List<ResponseBundle>>() {
            @Override
            public List<ResponseBundle> call(MRNBundleInfoResponse response) {
                // A missing bundles array yields null rather than an empty list.
                // downloadSpecifiedBundle treats both as not found.
                if (response.body.bundles == null) {
                    return null;
                } else {
                    List<ResponseBundle> respBundles = new ArrayList<>();
                    for (MixedResponseBundle mixedBundle : response.body.bundles) {
                        respBundles.add(mixedBundle.toResponseBundle());
                    }
                    return respBundles;
                }
            }
        }).b(Schedulers.d());
    }

    private interface IMRNDevDownloadBundle {
        @POST("/config/mrn/bundle")
        Observable<MRNBundleInfoResponse> bundle(@com.sankuai.meituan.retrofit2.http.Body MRNBundleInfoRequest requestBody, @Query("bundleName") String bundleName);
    }

    @Keep
    public static class MRNBundleInfoRequest {

        @SerializedName("app_version")
        public int appVersion;
        public String channel;
        public String app;
        public String platform; //Android
        @SerializedName("mrn_version")
        public String mrnVersion;  // 3.1111.401

        public MRNBundleInfoRequest(int appVersion, String channel, String app, String platform, String mrnVersion) {
            this.appVersion = appVersion;
            this.channel = channel;
            this.app = app;
            this.platform = platform;
            this.mrnVersion = mrnVersion;
        }
    }

    @Keep
    public static class MRNBundleInfoResponse {
        public int code;
        public Body body;

        @Keep
        public static class Body {
            public List<MixedResponseBundle> bundles;
        }
    }

    @Keep
    public static class MixedResponseBundle {
        public String bundleName;
        public String version;
        public String dioUrl;
        public String dioMD5;
        public String dioZipMD5;
        public String tags;
        public List<MixedResponseBundle> meta;

        /**
         * Copies fields one to one under new names (dioUrl to url, dioMD5 to md5, dioZipMD5 to
         * zipMd5), sets id and diff to null, and converts meta recursively. When meta is null, the
         * result's meta is not assigned.
         */
        public ResponseBundle toResponseBundle() {
            ResponseBundle bundle = new ResponseBundle();
            bundle.id = null;
            bundle.name = bundleName;
            bundle.version = version;
            bundle.url = dioUrl;
            bundle.md5 = dioMD5;
            bundle.zipMd5 = dioZipMD5;
            bundle.tags = tags;
            bundle.diff = null;
            if (meta != null) {
                List<ResponseBundle> metaList = new ArrayList<>();
                for (MixedResponseBundle mixedBundle : meta) {
                    metaList.add(mixedBundle.toResponseBundle());
                }
                bundle.meta = metaList;
            }
            return bundle;
        }
    }

}
