package com.meituan.android.paybase.idcard.request;

import com.meituan.android.identifycardrecognizer.bean.AuthenticationInfo;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

/** The ID-card photo flow's requests: whether the user may photograph the card, and whose it is. */
public interface IdCardOcrRequestService {

    @POST("/cashier/ocr/authentication")
    @FormUrlEncoded
    Call<AuthenticationInfo> getAuthentication(@Field("card_id") String cardId);
}
