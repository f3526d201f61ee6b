/*
 * Answers credit-pay questions about an MTPayment and builds the URL for opening credit pay. Each
 * boolean check returns false for a null payment, and isNeedEnterNewOpenCredit combines the other
 * three; getCreditOpenFinalUrl appends openSource and then the screen parameters from
 * CreditOpenHalfPageUtils; setCreditOpenVerifyScene hands the work to the DeskPackHelper
 * singleton.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.desk.pack.DeskPackHelper;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

public final class CreditOpenUtils {

    /**
     * 获取信用支付开通最终的URL
     *
     * @param activity:   上下文，appendScreenInfo需要用到
     * @param url:        开通地址url
     * @param openSource: 开通来源
     * @return 信用支付开通最终的URL
     */
    public static String getCreditOpenFinalUrl(Activity activity, String url, String openSource) {
        NativeCodeRemovalMonitor.reportClassMethod("CreditOpenUtils", "getCreditOpenFinalURL");
        // Parameters go after any query already in url, in the order openSource, halfPageHeight,
        // screenWidth, dpi; Uri.Builder percent-encodes each value.
        Uri.Builder buildUpon = Uri.parse(url).buildUpon();
        buildUpon.appendQueryParameter("openSource", openSource);
        CreditOpenHalfPageUtils.appendScreenInfo(activity, buildUpon);
        return buildUpon.toString();
    }

    /**
     * 判断是否已开通信用支付
     */
    public static boolean isCreditOpen(MTPayment mtPayment) {
        NativeCodeRemovalMonitor.reportClassMethod("CreditOpenUtils", "isCreditOpen");
        return mtPayment != null && mtPayment.isOpenCreditPay();
    }

    public static boolean isCreditPay(MTPayment mtPayment) {
        NativeCodeRemovalMonitor.reportClassMethod("CreditOpenUtils", "isCreditPay");
        // Decides by pay type alone through PayUtils.isCreditPay, whether or not credit pay is
        // already opened.
        return mtPayment != null && PayUtils.isCreditPay(mtPayment.getPayType());
    }

    public static boolean isHasNewOpenCreditInfo(MTPayment mtPayment) {
        NativeCodeRemovalMonitor.reportClassMethod("CreditOpenUtils", "isHasNewOpenCreditInfo");
        // True only when the payment carries open info whose URL is non-empty.
        return mtPayment != null && mtPayment.getCreditPayOpenInfo() != null && !TextUtils.isEmpty(mtPayment.getCreditPayOpenInfo().getUrl());
    }

    public static boolean isNeedEnterNewOpenCredit(MTPayment mtPayment) {
        NativeCodeRemovalMonitor.reportClassMethod("CreditOpenUtils", "isNeedEnterNewOpenCredit");
        // True when the pay type is credit, credit pay is not yet opened, and an opening URL is
        // present; a credit payment whose isOpenCreditPay is true returns false even when it has
        // an opening URL.
        return isCreditPay(mtPayment) && !isCreditOpen(mtPayment) && isHasNewOpenCreditInfo(mtPayment);
    }

    /**
     * 设置信用支付开通成功刷新的verifyScene
     */
    public static void setCreditOpenVerifyScene() {
        NativeCodeRemovalMonitor.reportClassMethod("CreditOpenUtils", "setCreditOpenVerifyScene");
        DeskPackHelper helper = DeskPackHelper.getInstance();
        helper.setCreditOpenVerifyScene();
    }

    public static void resetIsCreditOpenAndRefreshed() {
        NativeCodeRemovalMonitor.reportClassMethod("CreditOpenUtils", "resetIsCreditOpenAndRefreshed");
    }

}
