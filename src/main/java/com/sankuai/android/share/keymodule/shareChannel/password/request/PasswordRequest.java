/*
 * Builds Retrofit calls against PasswordRetrofitService for the share-password channel. The
 * constructor configures one Retrofit instance with the shared call factory from CallFactoryHolder
 * and Gson conversion. Each request method packs its arguments into service parameters and returns
 * a Call that has not been run. Callers execute or enqueue that Call themselves, so nothing in
 * this class sends a request on its own.
 */
package com.sankuai.android.share.keymodule.shareChannel.password.request;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.keymodule.shortURL.request.CallFactoryHolder;
import com.sankuai.android.share.keymodule.shareChannel.password.bean.IndexCarpetData;
import com.sankuai.android.share.keymodule.shareChannel.password.bean.PasswordBean;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.HashMap;

public final class PasswordRequest {

    public Retrofit retrofit;
    public Context context;

    /**
     * The fields are set only for a non-null context. Every request method dereferences retrofit,
     * and some also use context, so an instance built from null must not be used for requests.
     */
    public PasswordRequest(Context context) {
        if (context == null) return;
        this.context = context;
        retrofit = new Retrofit.Builder()
                .callFactory(CallFactoryHolder.getCallFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://i.shareapi.example").build();
    }

    public static PasswordRequest create(Context context) {
        return new PasswordRequest(context);
    }

    /**
     * Sends the uuid together with the app's package name, taken from the stored context, as the
     * two service arguments.
     */
    public Call<IndexCarpetData> requestIndexCarpetData(String uuid) {
        return retrofit.create(PasswordRetrofitService.class).getIndexCarpetData(uuid, context.getPackageName());
    }

    public Call<PasswordBean> requestPassword(ShareBaseBean shareBaseBean,
                                              IShareBase.ShareType shareType, String title, String inputContent,
                                              String userId, String token) {
        // Optional values go into the map only when non-empty, so the server sees a missing key
        // rather than an empty string for userId and token. The other keys are always put, even
        // when a bean getter returns null, because HashMap accepts null values.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mtShareId", shareBaseBean.getAppShare());
        params.put("title", title);
        params.put("image", shareBaseBean.getImgUrl());
        params.put("url", inputContent);
        params.put("cid", ShareBeanUtil.getCid(shareBaseBean));
        // biz is a fixed integer 1, sent on every password request.
        params.put("biz", 1);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }

        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("pwTemplateKey",shareBaseBean.getPwTemplateKey());
        params.put("pwTemplateIndex",shareBaseBean.getPwTemplateIndex());
        params.put("btn",shareBaseBean.getPwConfigBtn());
        // redirectShareId is added only when ShareCommonUtils reports that redirects are enabled.
        // Its value is derived from the context, the share type and the bean.
        if (ShareCommonUtils.isRedirectEnabled()) {
            params.put("redirectShareId", ShareBeanUtil.getRedirectShareId(context, shareType, shareBaseBean));
        }
        return retrofit.create(PasswordRetrofitService.class).getPassword(params);
    }

    public Call requestExternalPassData(String type, String content, String token){
        // Builds a four-entry map in which identifyAppType is fixed. The token argument is sent
        // under the userId key.
        HashMap<String, Object> params = new HashMap<>();
        params.put("identifyAppType","MT_APP");
        params.put("shareAppType",type);
        params.put("shareContent",content);
        params.put("userId",token);
        return retrofit.create(PasswordRetrofitService.class).getExternalPassData(params);
    }
}
