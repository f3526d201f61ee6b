// Stand-in for the host app's mapi service provider (not in this tree): hands out the data
// service that sends mapi requests over the app's own HTTP stack (nvnetwork on OkHttp).
package com.sankuai.network;

import android.content.Context;

import com.dianping.dataservice.mapi.MapiService;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.mapi.msi.IMapiServiceProvider;

public class MTMapiServiceProviderImpl implements IMapiServiceProvider {

    @Override
    public MapiService getMapiService(Context context) {
        return new DefaultMApiService(context);
    }
}
