package com.meituan.retail.c.android.newhome.newmain.popup.rtorderstatus;

import com.meituan.retail.c.android.network.Networks;
import com.meituan.retail.c.android.newhome.newmain.api.IPopService;
import com.meituan.retail.c.android.newhome.newmain.model.pop.RealTimeOrderStatusData;

import rx.Observable;

/** The user's last order and its state; null when there is none. */
public class RtOrderStatusRepository {

    public Observable<RealTimeOrderStatusData> load() {
        return Networks.createService(IPopService.class).getRealTimeOrderStatus()
                .map(response -> response == null || !response.success ? null : response.data);
    }
}
