package com.meituan.retail.c.android.network.api;

import com.meituan.retail.c.android.model.user.UserInfoResponse;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

public interface UserService {

    /**
     * Saves the signed-in user's birthday ("year-month-day"); the answer is the user info as it
     * stands afterwards.
     */
    @FormUrlEncoded
    @POST("api/c/malluser/user/birthday")
    Observable<UserInfoResponse> updateBirthday(@Field("token") String token,
                                                @Field("birthday") String birthday);
}
