package com.meituan.android.paybase.net;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

/** Pay base requests: the card scan page's upload of the last card image it saw. */
public interface PayBaseSerivce {

    @POST("/cashier/ocr/uploadcardpic")
    @FormUrlEncoded
    Call<Object> uploadCardPic(@FieldMap Map<String, String> params, @Field("common_param") String commonParam);
}
