/*
 * Talks to the CV log server through a Retrofit Api. NetServiceBuilder fixes whether uploads are
 * allowed, and init must then build the Api before any request. getConfig and uploadImage wrap the
 * Api call in a deferred Observable. The request runs only when that Observable is subscribed, on
 * the IO scheduler. An unsuccessful status or an empty body becomes an IOException.
 */
package com.meituan.android.edfu.cvlog.netservice;

import android.content.Context;

import com.meituan.android.edfu.cvlog.netservice.bean.ConfigResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageResult;
import com.meituan.android.edfu.cvlog.netservice.bean.ImageSaveRequest;
import com.sankuai.android.share.keymodule.shortURL.request.CallFactoryHolder;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The CV log server: a project's sampling config, and the upload of sampled frames. Each call runs
 * on the IO scheduler; a failed request reaches the observer's onError. Uploads are refused while
 * uploading is off.
 */
public class NetService {
    public static final String BASE_URL = "https://cvlog.example";

    public final boolean uploadEnabled;
    public Api api;

    /**
     * Package-private, so code outside the package gets an instance through NetServiceBuilder.
     */
    NetService(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    /**
     * Must run before any request is subscribed; until then api is null, and a subscribed request
     * ends in onError.
     */
    public void init(Context context) {
        api = new Retrofit.Builder()
                .callFactory(CallFactoryHolder.getCallFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build()
                .create(Api.class);
    }

    public Observable<ConfigResult> getConfig(String projectId, String groupId) {
        return run(() -> api.getConfig(projectId, groupId));
    }

    public Observable<ImageResult> uploadImage(ImageSaveRequest request) {
        // Refused at once with an error Observable, so no request is built or sent.
        if (!uploadEnabled) {
            return Observable.error(new IllegalStateException("upload is off"));
        }
        return run(() -> api.uploadImage(request));
    }

    /**
     * Calling call.call() inside fromCallable means the Call is created and executed on each
     * subscription, not when the Observable is returned. For example, a 404, or a 200 with no
     * body, throws an IOException naming the status code, which reaches onError.
     */
    private static <T> Observable<T> run(final Callable<Call<T>> call) {
        return Observable.fromCallable(() -> {
            Response<T> response = call.call().execute();
            T body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            return body;
        }).subscribeOn(Schedulers.io());
    }

    /** The server's endpoints. */
    public interface Api {
        @GET("/api/cvlog/config")
        Call<ConfigResult> getConfig(@Query("project_id") String projectId, @Query("group_id") String groupId);

        @POST("/api/cvlog/image")
        Call<ImageResult> uploadImage(@Body ImageSaveRequest request);
    }

    public static final class NetServiceBuilder {
        private boolean uploadEnabled;

        /** The default endpoints. */
        public NetServiceBuilder withDefaults() {
            return this;
        }

        /** The default request options. */
        public NetServiceBuilder withDefaultOptions() {
            return this;
        }

        /**
         * Uploading stays off unless this is called with true, because the field starts false.
         */
        public NetServiceBuilder setUploadEnabled(boolean enabled) {
            uploadEnabled = enabled;
            return this;
        }

        public NetService build() {
            return new NetService(uploadEnabled);
        }
    }
}
