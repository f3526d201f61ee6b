/*
 * Declares a Retrofit-style HTTP interface whose single call asks the update endpoint for this
 * app's status. The call returns an RxJava Observable that emits one AppUpdate.
 */
package com.meituan.retail.c.android.update.net;

import com.meituan.retail.c.android.model.update.AppUpdate;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface IUpdateService {

    /**
     * Each argument is sent as the query parameter named in its annotation. The call covers the
     * app version, channel, user, device and system details.
     */
    @GET("appupdate/legacy/appstatus")
    Observable<AppUpdate> checkUpdate(
            @Query("type") String type,
            @Query("version") int version,
            @Query("channel") String channel,
            @Query("name") String name,
            @Query("userid") long userid,
            @Query("ci") long ci,
            @Query("apilevel") int apilevel,
            @Query("supportedABIs") String supportedABIs,
            @Query("deviceProvider") String deviceProvider,
            @Query("deviceType") String deviceType,
            @Query("deviceBrand") String deviceBrand,
            @Query("deviceBoard") String deviceBoard,
            @Query("systemVersion") String systemVersion,
            @Query("aboutus") int aboutus,
            @Query("timing") int timing
    );
}
