package com.meituan.msi.addapter.payment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ResponseCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.context.IMsiContext;

public class IopenPaymentCommissionContract implements IMsiPaymentCommissionInterface {

    /**
     * 打开代扣签约页面
     *
     * @param paymentCommissionParam 参数
     * @param apiContext             Context
     * @param callback               回调
     */

    public void launchDeductionPage(ApiContext apiContext, OpenPaymentCommissionContractParam paymentCommissionParam, ApiCallback<String> callback) {

        final Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("npay.example");
        String deductMtAppBaseUrl = null;
        if ("exampleinternaltest".equals(deductMtAppBaseUrl)) {
            final String buildType = paymentCommissionParam.env;
            if ("staging".equals(buildType)) {
                builder.scheme("http").authority("stable.pay.st.example");
            } else if ("test".equals(buildType)) {
                builder.scheme("http").authority("stable.pay.test.example");
            }
        }
        // path() sets the first segment and appendPath adds the rest, giving
        // /resource/deduction/index.html. nb_app=group is always the first query parameter, and
        // the others follow in the order they are appended below.
        builder.path("resource").appendPath("deduction")
                .appendPath("index.html")
                .appendQueryParameter("nb_app", "group");

        // Each optional parameter is added only when non-null. An empty string is still appended,
        // so biz_scene "" yields biz_scene= in the query.
        String iphPayMerchantNo = paymentCommissionParam.iph_pay_merchant_no;
        if (iphPayMerchantNo != null) {
            builder.appendQueryParameter("iph_pay_merchant_no", iphPayMerchantNo);
        }

        String bizScene = paymentCommissionParam.biz_scene;
        if (bizScene != null) {
            builder.appendQueryParameter("biz_scene", bizScene);
        }

        // Integer fields are written in decimal via String.valueOf, so partner_id 12 becomes
        // partner_id=12.
        Integer partnerId = paymentCommissionParam.partner_id;
        if (partnerId != null) {
            builder.appendQueryParameter("partner_id", String.valueOf(partnerId));
        }

        Integer uuid = paymentCommissionParam.uuid;
        if (uuid != null) {
            builder.appendQueryParameter("uuid", String.valueOf(uuid));
        }

        Integer userId = paymentCommissionParam.userid;
        if (userId != null) {
            builder.appendQueryParameter("userid", String.valueOf(userId));
        }

        String envriskParams = paymentCommissionParam.envriskParams;
        if (envriskParams != null) {
            builder.appendQueryParameter("envriskParams", envriskParams);
        }

        Integer planId = paymentCommissionParam.plan_id;
        if (planId != null) {
            builder.appendQueryParameter("plan_id", String.valueOf(planId));
        }

        Integer mtPlanId = paymentCommissionParam.mt_plan_id;
        if (mtPlanId != null) {
            builder.appendQueryParameter("mt_plan_id", String.valueOf(mtPlanId));
        }

        Integer sellerId = paymentCommissionParam.sellerId;
        if (sellerId != null) {
            builder.appendQueryParameter("sellerId", String.valueOf(sellerId));
        }

        String headerMarketing = paymentCommissionParam.header_marketing;
        if (headerMarketing != null) {
            builder.appendQueryParameter("header_marketing", headerMarketing);
        }
        String customSubtitle = paymentCommissionParam.custom_subtitle;
        if (customSubtitle != null) {
            builder.appendQueryParameter("custom_subtitle", customSubtitle);
        }

        // The Boolean is written as the text true or false.
        Boolean showCustomPayment = paymentCommissionParam.show_custom_module;
        if (showCustomPayment != null) {
            builder.appendQueryParameter("show_custom_module", String.valueOf(showCustomPayment));
        }

        String noticeType = paymentCommissionParam.notice_type;
        if (noticeType != null) {
            builder.appendQueryParameter("notice_type", noticeType);
        }

        String callbackType = paymentCommissionParam.callback_type;
        if (callbackType != null) {
            builder.appendQueryParameter("callback_type", callbackType);
        }

        String callbackUrl = paymentCommissionParam.callback_url;
        if (callbackUrl != null) {
            builder.appendQueryParameter("callback_url", callbackUrl);
        }

        String entry = paymentCommissionParam.entry;
        if (entry != null) {
            builder.appendQueryParameter("entry", entry);
        }

        // The host app's versionName goes in as version_name. If the package lookup fails, the
        // stack trace is printed, the parameter is left out, and the launch still continues.
        try {
            PackageInfo packageInfo = MsiEnvironment.getContext().getPackageManager().getPackageInfo(MsiEnvironment.getContext().getPackageName(), PackageManager.GET_META_DATA);
            builder.appendQueryParameter("version_name", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("iexample")
                .authority("web")
                .appendQueryParameter("url", builder.build().toString());

        final Intent intent = new Intent();
        intent.setData(uriBuilder.build());

        intent.setPackage(MsiEnvironment.getContext().getPackageName());

        // Success with an empty string is sent right after the launch call, without waiting for
        // the page's result. The cast requires the callback to be a ResponseCallback, which is
        // what openMsiPaymentCommission passes.
        apiContext.startActivityForResult(intent, -1);
        ((ResponseCallback) callback).onSuccess("");
    }


    @MsiApiDefaultImpl
    @Override
    public final void openMsiPaymentCommission(OpenPaymentCommissionContractParam paymentCommissionParam, IMsiContext iMsiContext) {
        final MsiContext msiContext = (MsiContext) iMsiContext;
        ApiContext apiContext = new ApiContext(msiContext);
        launchDeductionPage(apiContext, paymentCommissionParam, new ResponseCallback(apiContext, false));
    }
}
