/*
 * Fetches the list of test environments, and the URL list for one environment id, from a fixed
 * HTTP service. Each fetch builds a new Retrofit client with the URL-connection call factory and
 * the Gson converter, creates the service proxy, and passes RequestExecutor a supplier for the
 * call together with a callback. The callbacks store each successful, non-null body in a static
 * cache and pass it to the listener. An unsuccessful response or an empty body reaches neither
 * listener method, while a transport failure calls the failure method.
 */
package com.sankuai.meituan.switchtestenv;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.Map;

class DevOnekeySwitchTestEnvRetrofit {

    /**
     * Both endpoints return a JSON body read as a raw Map; getDevOnekeySwitchTestEnvUrlList sends
     * envId as a query parameter.
     */
    private interface DevOnekeySwitchTestEnvService {

        @GET("api/env/list")
        Call<Map> getDevOnekeySwitchTestEnvList();

        @GET("api/env/get")
        Call<Map> getDevOnekeySwitchTestEnvUrlList(@Query("envId") int envId);
    }

    private static final class RetrofitProvider {

        static Retrofit createRetrofit(String baseUrl) throws NullPointerException {
            return new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callFactory(UrlConnectionCallFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        }
    }

    static void fetchEnvList(final EnvListListener listener) {
        Retrofit retrofit = null;

        // A NullPointerException from building the client is rethrown as a new one that carries
        // only the original message.
        try{
            retrofit = RetrofitProvider.createRetrofit("http://env-switch.example");
        }
        catch (NullPointerException e){
            throw new NullPointerException(e.getMessage());
        }

        if (null != retrofit) {
            final DevOnekeySwitchTestEnvService service =
                    retrofit.create(DevOnekeySwitchTestEnvService.class);

            // The call is produced through the supplier rather than created here, and the callback
            // receives its outcome.
            RequestExecutor.execute(
                    new RequestExecutor.CallSupplier<Map>() {
                        @Override
                        public Call<Map> createCall() {
                            return service.getDevOnekeySwitchTestEnvList();
                        }
                    },
                    new EnvListCallback(listener));
        }
    }

    static void fetchEnvUrlList(final int envId, final EnvUrlListener listener) {
        Retrofit retrofit = null;

        try{
            retrofit = RetrofitProvider.createRetrofit("http://env-switch.example");
        }
        catch (NullPointerException e){
            throw new NullPointerException(e.getMessage());
        }

        if (null != retrofit) {
            final DevOnekeySwitchTestEnvService service =
                    retrofit.create(DevOnekeySwitchTestEnvService.class);

            RequestExecutor.execute(
                    new RequestExecutor.CallSupplier<Map>() {
                        @Override
                        public Call<Map> createCall() {
                            return service.getDevOnekeySwitchTestEnvUrlList(envId);
                        }
                    },
                    new EnvUrlCallback(listener, envId));
        }
    }

    /**
     * Latest successful bodies, shared by all fetches; envUrlCache keeps only the most recent
     * environment's result, whatever envId it came from.
     */
    static Map envListCache;
    static Map envUrlCache;

    interface EnvListListener {
        void onEnvListLoaded(Map data);

        void onEnvListFailed();
    }

    interface EnvUrlListener {
        void onEnvUrlLoaded(Map data, int envId);

        void onEnvUrlFailed(int envId);
    }

    private static final class EnvListCallback implements Callback<Map> {

        /**
         * May be null; results then only update the cache.
         */
        final EnvListListener listener;

        EnvListCallback(EnvListListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(Call<Map> call, Response<Map> response) {
            // A null or unsuccessful response returns silently, leaving the cache and the listener
            // untouched.
            if (null == response || !response.isSuccessful()) return;

            Map res = response.body();

            if (null != res) {
                // The cache is written before the listener runs, so the listener can already read
                // it.
                envListCache = res;
                if (null != listener) listener.onEnvListLoaded(res);
            }
        }

        @Override
        public void onFailure(Call<Map> call, Throwable throwable) {
            if (null != listener) listener.onEnvListFailed();
        }
    }

    private static final class EnvUrlCallback implements Callback<Map> {

        final EnvUrlListener listener;
        /**
         * Kept so both listener methods can report which environment the finished request was for.
         */
        final int envId;

        EnvUrlCallback(EnvUrlListener listener, int envId) {
            this.listener = listener;
            this.envId = envId;
        }

        @Override
        public void onResponse(Call<Map> call, Response<Map> response) {
            if (null == response || !response.isSuccessful()) return;

            Map res = response.body();

            if (null != res) {
                envUrlCache = res;

                if (null != listener) listener.onEnvUrlLoaded(res, envId);

            }
        }

        @Override
        public void onFailure(Call<Map> call, Throwable throwable) {
            if (null != listener) listener.onEnvUrlFailed(envId);
        }
    }

}
