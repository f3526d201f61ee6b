/*
 * Receives the pid lookup that ScreenShareManager.register starts and writes the result into the
 * bean it was given, so later captures and shares use the new scPid and url.
 */
package com.meituan.screenshare;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.screenshare.entity.ScreenShareBean;
import com.sankuai.android.share.bean.DynamicBean;
import com.sankuai.android.share.util.ShareUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Response;

public final class ShortUrlCallback implements Callback2<DynamicBean> {
    public final ScreenShareBean shareBean;
    public final Uri uri;

    public ShortUrlCallback(ScreenShareBean shareBean, Uri uri) {
        this.shareBean = shareBean;
        this.uri = uri;
    }

    @Override
    public void onResponse(Call<DynamicBean> call, Response<DynamicBean> response) {
        // Response, body and data are each checked; a missing link or an empty scPid leaves the
        // bean unchanged. Otherwise the url is rebuilt from the original URI with the scPid
        // appended.
        if (response != null
                && response.body() != null
                && response.body().data != null) {
            String sw = response.body().data.scPid;
            if (!TextUtils.isEmpty(sw)) {
                shareBean.setScPid(sw);
                String newUrl = ShareUtils.appendScPid(uri, sw);
                shareBean.setUrl(newUrl);
            }
        }
    }

    @Override
    public void onFailure(Call<DynamicBean> call, Throwable t) {
        // 失败忽略
    }
}
