/*
 * Checks the pay parameters and the stored UnionPay SE result before starting a payment. Empty
 * payParams, or a non-empty stored error code, picks a status and a user hint. Any hint shows an
 * error dialog, reports the pay error, tracks a view event and reports a CAT code, then returns
 * without paying. Only when both checks pass does it call UPPayHandle.startPay.
 */
package com.meituan.android.finthirdpayadapter.payer;

import android.app.Activity;
import android.text.TextUtils;

import com.hihonor.push.sdk.h;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.common.dialog.CommonPayDialog.PayDialogBuilderImpl;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.utils.PayEventStatistics;

import java.util.HashMap;

public class UPSEPayer implements Payer {
    @Override// com.meituan.android.paybase.moduleinterface.payment.Payer
    public final void execute(Activity activity, String payParams, String extra) {

        String status;
        String message;
        String cod = UPPayHandle.getErrorCode();
        // Empty pay parameters are reported as a network failure; known error codes get their own hint
        if (TextUtils.isEmpty(payParams)) {
            // The empty-params check runs first, so it wins over any stored code, and cod is
            // overwritten to "10001" so that the dialog, the error report and the event all carry
            // that code.
            cod = "10001";
            status = "00";
            message = "网络链接失败，请重试！";
        } else if (!TextUtils.isEmpty(cod)) {
            if ("01".equals(cod)) {
                status = "01";
                message = "暂不支持该支付方式，建议更换支付方式";
            } else if ("02".equals(cod)) {
                status = "02";
                message = "无可用闪付卡，建议先在手机中添加闪付卡或更换支付方式";
            } else if ("03".equals(cod)) {
                status = "03";
                message = "请确认关联启动权限为打开状态：设置- 应用管理 - 银联可信服务安全组件 - 权限 - 设置单项权限 - 关联启动";
            } else {
                // Unknown codes are passed through as the status but reuse the network-failure
                // hint.
                status = cod;
                message = "网络链接失败，请重试！";
            }
        } else {
            // An empty message is what lets control skip the error block and reach startPay.
            status = "normal";
            message = "";
        }
        if (!TextUtils.isEmpty(message)) {
            BasePayDialog.Builder buildTitle = new PayDialogBuilderImpl(activity);
            buildTitle.setTitle("错误提示");
            buildTitle.setMessage(message);
            buildTitle.setPrimaryButton("知道了", h.a);
            buildTitle.build().show();
            // For example, a stored code "02" with non-empty payParams arrives here with status
            // "02" and the no-card hint, and "02" is reported as both errorCode and status.
            PasswordUtils.reportPayError(activity, "upsepay", cod, message);
            HashMap<String, Object> eventParams = new HashMap<>();
            eventParams.put("upsepay", "payStatus");
            eventParams.put("sepayName", UPPayHandle.getSePayName());
            eventParams.put("sepayType", UPPayHandle.getSePayType());
            eventParams.put("status", status);
            eventParams.put("msg", message);
            eventParams.put("errorCode", cod);
            PayEventStatistics.trackView("c_PJmoK", "b_pay_ut4szj4a_mv", "银联发生异常", eventParams);
            CatReporter.reportCode("paybiz_dispatch_upsepay", 1140041);
            return;
        }
        UPPayHandle.startPay(activity, payParams);
    }
}
