package com.meituan.retail.c.android.network.service;

import com.meituan.retail.c.android.model.user.UserInfoResponse;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface UserService {

    /** The signed-in user's info, limited to the fields named (comma separated, e.g. "birthday"). */
    @GET("api/c/malluser/user/info")
    Observable<UserInfoResponse> getUserInfo(@Query("token") String token, @Query("fields") String fields);
}
