/*
 * Calls the arrival-notice endpoint end to end against a local backend that is started once for
 * the class and stopped after it. Each test builds a fresh service from the network kernel's call
 * factory, a Gson converter and an RxJava adapter on the io scheduler, then blocks on the single
 * emitted response. The success case reads the data as a plain map because its declared type is
 * Object. The failure case expects the HTTP error to come out of the blocking call as an
 * exception.
 */
package com.meituan.retail.c.android.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meituan.android.singleton.NetworkClientFactory;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.stub.RetailBackend;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.exception.HttpException;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.schedulers.Schedulers;

/** The arrival-notice API through the retrofit kernel (as RetrofitFactory builds it) to the local backend. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailServiceTest {
    /**
     * Shared by every test: started before the first and stopped after the last, so all tests
     * reach the same server.
     */
    private static RetailBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = RetailBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * The kernel factory is registered before createDefaultFactory is called. The base URL is read
     * from the system property that RetailBackend names, so this is only called after
     * startBackend.
     */
    private static IGoodsDetailService service() {
        // As the start-up's NetworkTask registers the kernel's factory.
        NetworkClientFactory.init(RuntimeEnvironment.getApplication(), new INetFactoryImpl(), null);
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(RetailBackend.URL_PROPERTY))
                .callFactory(NetworkClientFactory.createDefaultFactory())
                .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(Schedulers.io()))
                .build()
                .create(IGoodsDetailService.class);
    }

    @Test
    public void subscribesToArrivalOfSoldOutGoods() {
        // toBlocking().single() waits for the one response emitted on the io scheduler and
        // rethrows any error on the calling thread.
        ApiResponse<Object, ApiError> response = service().getGoodsArrival(1001, 50002, 1).toBlocking().single();

        assertTrue(response.success);
        Map<?, ?> state = (Map<?, ?>) response.data;
        assertEquals(Boolean.TRUE, state.get("showArrivalNotice"));
        assertEquals(Boolean.TRUE, state.get("subscribed"));
    }

    @Test
    public void unknownGoodsIsAnHttpError() {
        try {
            // Goods 99999 is unknown to the backend, so the call must throw before fail() is
            // reached.
            service().getGoodsArrival(1001, 99999, 0).toBlocking().single();
            fail();
        } catch (HttpException e) {
            assertEquals(404, e.getCode());
        }
    }
}
