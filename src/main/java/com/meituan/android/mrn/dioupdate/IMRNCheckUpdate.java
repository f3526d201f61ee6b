package com.meituan.android.mrn.dioupdate;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

/**
 * Retrofit service for the bundle update check; the relative path resolves against the base URL
 * the Retrofit instance was built with.
 */
public interface IMRNCheckUpdate {

    /**
     * Checks the bundle list for updates.
     *
     * @param ci value of the "ci" query parameter
     * @param map additional query parameters
     * @param body POST BODY
     */
    @POST("config/mrn/checkListV4")
    rx.Observable<MRNCheckUpdateResponse> checkUpdate(@Query("ci") long ci,
                                           @QueryMap Map<String, String> map,
                                           @Body MRNCheckUpdateRequest body);
}
