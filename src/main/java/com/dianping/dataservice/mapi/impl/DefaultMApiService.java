package com.dianping.dataservice.mapi.impl;

import android.content.Context;

import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.http.HttpConfig;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.dataservice.mapi.interceptors.InterceptorManager;
import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.MApiConverter;
import com.dianping.dataservice.mapi.utils.MApiLogger;
import com.dianping.model.SimpleMsg;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs mapi requests on the network service that InterceptorManager puts together (signing,
 * server messages, mock, keyed and timing interceptors) and reports each result, converted to an
 * MApiResponse, to its handler on the main thread through MApiRequestHandler.
 */
public class DefaultMApiService implements MapiService {

    /** Asked first about a failed response; it leaves every response to the global filters. */
    public static final InterceptorManager.InterceptFilter NO_FILTER = new InterceptorManager.InterceptFilter() {
        @Override
        public boolean shouldIntercept(MapiService env, MApiRequest mapiRequest,
                                       RequestHandler<MApiRequest, MApiResponse> request, MApiResponse response) {
            return false;
        }
    };

    public final NVDefaultNetworkService networkService;
    public final MApiExecutor executor;
    public final ConcurrentHashMap<MApiRequest, MApiRequestHandler> pendingRequests = new ConcurrentHashMap<>();

    public DefaultMApiService(Context context) {
        this(InterceptorManager.getInstance().configureBuilder(context,
                new NVDefaultNetworkService.Builder(context), null,
                new HttpConfig(MApiConfig.getInstance().isLogEnabled()),
                new DefaultStringListener(), new DefaultSimpleMsgListener()).build());
    }

    public DefaultMApiService(NVDefaultNetworkService networkService) {
        this.networkService = networkService;
        this.executor = new MApiExecutor(networkService);
    }

    @Override
    public void exec(final MApiRequest mapiRequest, final RequestHandler<MApiRequest, MApiResponse> handler) {
        Request request = MApiConverter.buildRequest(mapiRequest, false);
        MApiRequestHandler requestHandler = new MApiRequestHandler(mapiRequest, request, handler,
                pendingRequests, this, NO_FILTER);
        pendingRequests.put(mapiRequest, requestHandler);
        executor.execute(request, requestHandler);
    }

    @Override
    public void abort(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler, boolean cancel) {
        MApiRequestHandler running = request == null ? null : pendingRequests.remove(request);
        if (running != null) {
            executor.abortRequest(running.request);
        }
    }

    /** Writes each request's log line to the mapi log. */
    public static final class DefaultStringListener implements StringListener {
        @Override
        public void onReceive(String line) {
            MApiLogger.logWarning(line);
        }
    }

    /** Keeps the last server message and writes it to the mapi log. */
    public static final class DefaultSimpleMsgListener implements SimpleMsgListener {
        public volatile SimpleMsg lastMessage;

        @Override
        public void onReceive(SimpleMsg msg) {
            lastMessage = msg;
            MApiLogger.logWarning("server message " + msg.code + ": " + msg.title + " " + msg.message);
        }
    }
}
