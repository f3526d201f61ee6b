package com.dianping.dataservice.mapi.impl;

import android.content.Context;

import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.dataservice.mapi.utils.MApiConverter;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.ResponseListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs mapi requests on the network service and reports each result, converted to an
 * MApiResponse, to its handler on the main thread.
 */
public class DefaultMApiService implements MapiService {

    public final NVDefaultNetworkService networkService;
    private final Map<MApiRequest, Request> running = new ConcurrentHashMap<>();

    public DefaultMApiService(Context context) {
        this(new NVDefaultNetworkService.Builder(context).build());
    }

    public DefaultMApiService(NVDefaultNetworkService networkService) {
        this.networkService = networkService;
    }

    @Override
    public void exec(final MApiRequest mapiRequest, final RequestHandler<MApiRequest, MApiResponse> handler) {
        Request request = MApiConverter.buildRequest(mapiRequest, false);
        running.put(mapiRequest, request);
        networkService.exec(request, new ResponseListener() {
            @Override
            public void onResponseReceived(Request request, Response response) {
                running.remove(mapiRequest);
                handler.onRequestFinish(mapiRequest, MApiConverter.toMApiResponse(response));
            }

            @Override
            public void onResponseFailed(Request request, Response response) {
                running.remove(mapiRequest);
                handler.onRequestFailed(mapiRequest, MApiConverter.toMApiResponse(response));
            }
        });
    }

    @Override
    public void abort(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler, boolean cancel) {
        Request running = request == null ? null : this.running.remove(request);
        if (running != null) {
            networkService.abort(running);
        }
    }
}
