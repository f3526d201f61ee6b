package com.dianping.dataservice.mapi;

import com.dianping.dataservice.DataService;
import com.dianping.dataservice.RequestHandler;

/**
 * The data service that runs mapi requests.
 */
public interface MapiService extends DataService<MApiRequest, MApiResponse> {

    /** Stops a request still running; its handler hears nothing more. */
    void abort(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler, boolean cancel);
}
