/*
 * Holds the process-wide hook lists and filters, and assembles the interceptor chain for the
 * network service builder. Each of the two hook interceptors copies its list when called, then
 * passes the request forward through every hook before proceeding. It passes the response backward
 * through the same copy, so the hooks nest like a stack. The copy-on-write lists let hooks be
 * added while requests are in flight.
 */
package com.dianping.dataservice.mapi.interceptors;

import android.content.Context;

import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.http.HttpConfig;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiRequestImpl;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.dataservice.mapi.impl.SimpleMsgListener;
import com.dianping.dataservice.mapi.impl.StringListener;
import com.dianping.nvnetwork.MockInterceptor;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * 拦截器管理器，负责管理和协调各类拦截器
 */
public final class InterceptorManager {

    /**
     * Hooks run by requestChainInterceptor, which is registered first in configureBuilder.
     */
    public final CopyOnWriteArrayList<InterceptorHook> requestInterceptors = new CopyOnWriteArrayList<>();
    /**
     * Hooks run by responseChainInterceptor, which is registered after MessageTaskInterceptor.
     */
    public final CopyOnWriteArrayList<InterceptorHook> responseInterceptors = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<InterceptFilter> filters = new CopyOnWriteArrayList<>();
    /**
     * Nothing in this class writes to this map; getInterceptor only reads it.
     */
    public final ConcurrentHashMap<String, RxInterceptor> interceptorMap = new ConcurrentHashMap<>();

    /**
     * 拦截钩子
     */
    public interface InterceptorHook {
        /**
         * The returned request replaces the current one for the next hook. If a hook throws, the
         * request it received goes on unchanged.
         */
        Request getRequest(Request request);

        Response getResponse(Response response);
    }

    /**
     * 过滤器
     */
    public interface InterceptFilter {
        boolean shouldIntercept(MapiService env,
                                MApiRequest mapiRequest,
                                RequestHandler<MApiRequest, MApiResponse> request,
                                MApiResponse implicitResponse);
    }

    /**
     * 依次对请求和响应应用第一组钩子
     */
    public final RxInterceptor requestChainInterceptor = new RxInterceptor() {
        @Override
        public Observable<Response> intercept(Chain chain) {
            // The copy ensures the response pass uses the same hooks as the request pass, even if
            // the shared list changes while the call is pending.
            final List<InterceptorHook> localRequestInterceptors = new ArrayList<>(requestInterceptors);
            Request requestOrigin = chain.request();
            requestOrigin = applyRequestInterceptors(localRequestInterceptors, requestOrigin);
            return chain
                    .proceed(requestOrigin)
                    .map(new Func1() {
                        @Override
                        public Object call(Object response) {
                            return applyResponseInterceptors(localRequestInterceptors, (Response) response);
                        }
                    });
        }
    };

    /**
     * 依次对请求和响应应用第二组钩子
     */
    public final RxInterceptor responseChainInterceptor = new RxInterceptor() {
        @Override
        public Observable<Response> intercept(Chain chain) {
            final List<InterceptorHook> localBizInterceptors = new ArrayList<>(responseInterceptors);
            Request request = chain.request();
            request = applyRequestInterceptors(localBizInterceptors, request);
            return chain
                    .proceed(request)
                    .map(new Func1() {
                        @Override
                        public Object call(Object response) {
                            return applyResponseInterceptors(localBizInterceptors, (Response) response);
                        }
                    });
        }
    };

    /**
     * 应用请求拦截器链
     */
    private Request applyRequestInterceptors(List<InterceptorHook> interceptors, Request request) {
        // Runs the hooks in list order. Exceptions are printed and swallowed, so one failing hook
        // does not stop the others.
        for (int i = 0; i < interceptors.size(); i++) {
            try {
                request = interceptors.get(i).getRequest(request);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return request;
    }

    /**
     * 应用响应拦截器链
     */
    private Response applyResponseInterceptors(List<InterceptorHook> interceptors, Response response) {
        // Runs the hooks in reverse. With hooks [h1, h2], the request passes h1 then h2, and the
        // response passes h2 then h1.
        for (int i = interceptors.size() - 1; i >= 0; i--) {
            try {
                response = interceptors.get(i).getResponse(response);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return response;
    }

    /**
     * 配置 NetworkService.Builder，添加所有拦截器
     *
     * @return 配置好的 NetworkService.Builder
     */
    public final NVDefaultNetworkService.Builder configureBuilder(Context context,
            NVDefaultNetworkService.Builder builder,
            MApiRequestImpl.SignatureInterceptor signInterceptor,
                                                                  HttpConfig configHttp,
                                                                  StringListener logCallback,
                                                                  SimpleMsgListener monitorService) {

        // Interceptors are registered in this fixed order, so hooks in requestChainInterceptor are
        // applied before signing, and hooks in responseChainInterceptor after it.
        return builder
            .addRxInterceptor(requestChainInterceptor)
                .addRxInterceptor(new SigningInterceptor(signInterceptor))
                .addRxInterceptor(new NotifyingInterceptor(configHttp, logCallback, monitorService))
                .addRxInterceptor(MockInterceptor.getInstance())
                .addRxInterceptor(new MessageTaskInterceptor())
                .addRxInterceptor(responseChainInterceptor)
                .addRxInterceptor(new KeyedInterceptor("backup_1"))
                .addRxInterceptor(new KeyedInterceptor("backup_2"))
                .addRxInterceptor(new KeyedInterceptor("buff_preload"))
                .addRxInterceptor(new KeyedInterceptor("fetch_preload"))
                .addRxInterceptor(new ContextInterceptor(context))
                // 移除 Yoda 标记
                .addRxInterceptor(new YodaHeaderClearInterceptor())
                // 请求时间记录
                .addRxInterceptor(new NetworkTimingInterceptor());
    }

    /**
     * 获取 InterceptorManager 单例
     */
    public static InterceptorManager getInstance() {
        // The holder class is initialized on the first call, and class initialization creates
        // exactly one instance even across threads.
        return InterceptorManager.SingletonHolder.instance;
    }

    /**
     * 获取过滤器列表
     */
    public final List<InterceptFilter> getFilters() {
        // Returns the live shared list, not a copy, so changes made by callers affect every user.
        return this.filters;
    }

    /**
     * 根据 key 获取拦截器
     */
    public final RxInterceptor getInterceptor(String key) {
        // ConcurrentHashMap.get throws on a null key, and the catch turns that into a null result.
        try {
            return this.interceptorMap.get(key);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static final class SingletonHolder {
        public static final InterceptorManager instance = new InterceptorManager();
    }
}
