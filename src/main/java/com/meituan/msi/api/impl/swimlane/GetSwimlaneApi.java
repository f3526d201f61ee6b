/*
 * Answers a swimlane request with a response whose url is the request's url as given, after
 * passing that url once to CustomerServiceUtils.identity; getSwimlane hands the response to the
 * context's onSuccess, while getSwimlaneSync returns it.
 */
package com.meituan.msi.api.impl.swimlane;

import android.content.Context;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.swimlane.GetSwimlaneRequest;
import com.meituan.msi.api.swimlane.GetSwimlaneResponse;
import com.meituan.msi.api.swimlane.IGetSwimlaneApi;
import com.meituan.msi.context.IMsiContext;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

public class GetSwimlaneApi implements IGetSwimlaneApi {

    /**
     * Asynchronous form of getSwimlaneSync: it builds the same response but delivers it through
     * iMsiContext, and it has no failure path.
     */
    @MsiApiDefaultImpl
    @Override
    public final void getSwimlane(GetSwimlaneRequest req, IMsiContext iMsiContext) {
        Context context = MsiEnvironment.appContext;
        String originUrl = req.url;
        CustomerServiceUtils.identity(originUrl);
        GetSwimlaneResponse response =new GetSwimlaneResponse();
        response.url = originUrl;
        iMsiContext.onSuccess(response);
    }

    @MsiApiDefaultImpl
    @Override
    public final GetSwimlaneResponse getSwimlaneSync(GetSwimlaneRequest req, IMsiContext iMsiContext) {
        Context context = MsiEnvironment.appContext;
        String originUrl = req.url;
        CustomerServiceUtils.identity(originUrl);
        GetSwimlaneResponse response =new GetSwimlaneResponse();
        response.url = originUrl;
        return response;
    }
}
