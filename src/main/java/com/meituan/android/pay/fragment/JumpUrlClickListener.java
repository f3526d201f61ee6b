/*
 * Handles a tap on the jump-link button. When a URL and a context are present, it opens the link
 * and logs a click event tagged with whichever of the fragment's ext, bind-card id, entry and
 * transaction id fields are set. Otherwise it reports an error and stops.
 */
package com.meituan.android.pay.fragment;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;

import java.util.HashMap;

/**
 * 跳链按钮点击时的回调
 */
public final class JumpUrlClickListener implements View.OnClickListener {

    public final PayFragment fragment;
    public final String jumpUrl;

    public JumpUrlClickListener(PayFragment fragment, String jumpUrl) {
        this.fragment = fragment;
        this.jumpUrl = jumpUrl;
    }

    @Override
    public final void onClick(View v) {
        // An empty URL and a fragment without a context (getContext() returning null) both end
        // here, so neither navigation nor a click event happens.
        if (TextUtils.isEmpty(jumpUrl
        ) || fragment.getContext() == null) {
            CatReporter.reportError("urlIsNull", "营销-jumpUrl链接为空");
            return;
        }
        AppUtils.openUrl(fragment.getContext(), jumpUrl);
        // Each fragment field is added only when it is non-null, so the logged map may be empty.
        HashMap<String, Object> mapBid = new HashMap<>();
        if (!TextUtils.isEmpty("ext") && fragment.ext != null) {
            mapBid.put("ext", fragment.ext);
        }
        if (!TextUtils.isEmpty("id_bindcard") && fragment.bindCardId != null) {
            mapBid.put("id_bindcard", fragment.bindCardId);
        }
        if (!TextUtils.isEmpty("entry") && fragment.entry != null) {
            mapBid.put("entry", fragment.entry);
        }
        if (!TextUtils.isEmpty("trans_id") && fragment.transId != null) {
            mapBid.put("trans_id", fragment.transId);
        }
        AnalyseUtils.logEvent("b_pay_9fhru22v_mc", mapBid, AnalyseUtils.EventType.CLICK, -1);
    }

}
