/*
 * Builds a Retrofit client for the card image verification endpoint and exposes one call as an
 * RxJava Observable. The Builder collects the production and test base URLs and a flag, the
 * constructor copies them, and initService then picks the base URL and creates the service.
 * initService must run before verifyImage, because service stays null until then.
 */
package com.meituan.android.edfu.cardscanner.netservice;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.meituan.android.edfu.cardscanner.netservice.entity.ImageVerifyRequest;
import com.meituan.android.edfu.net.BaIntercepter;
import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 卡证核验 接口
 */
public final class CardVerifyClient {
    public String activeBaseUrl = "http://ar-vision-test.example/";
    public String testBaseUrl;
    public String prodBaseUrl = "https://ar.example";
    public boolean useTestUrl = false;

    /**
     * Null until initService runs; it is then created with Gson conversion, the "oknv" call
     * factory, a BaIntercepter and RxJava call adapters.
     */
    public CardVerifyService service;

    public final void initService() {
        // The constructor has already replaced the field initializers with the builder's URLs. So
        // testBaseUrl is non-null only when useTestServer was called, and prodBaseUrl only when
        // useProdServer was.
        activeBaseUrl = useTestUrl ? testBaseUrl : prodBaseUrl;
        service = new Retrofit.Builder()
                .baseUrl(activeBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callFactory(NetworkClientFactory.getCallFactory("oknv"))
                .addInterceptor(new BaIntercepter())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(CardVerifyService.class);
    }

    public static final class Builder {
        public String prodUrl;
        public String testUrl;
        public boolean useTestUrl;

        public final Builder useProdServer() {
            prodUrl = "https://ar.example/";
            return this;
        }

        public final Builder useTestServer() {
            testUrl = "https://ar2.test.example/";
            return this;
        }

        public final Builder setUseTestUrl(boolean useTestUrl) {
            this.useTestUrl = useTestUrl;
            return this;
        }

        public final CardVerifyClient build() {
            return new CardVerifyClient(this);
        }
    }

    public CardVerifyClient(Builder builder) {
        prodBaseUrl = builder.prodUrl;
        testBaseUrl = builder.testUrl;
        useTestUrl = builder.useTestUrl;
    }

    /**
     * The request runs on the io scheduler, and its result is delivered on the Android main
     * thread.
     */
    public final Observable<Response<BaseResult<Object>>> verifyImage(ImageVerifyRequest request) {
        return service.verifyImage(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
