package com.meituan.android.paymentchannel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.paybase.moduleinterface.payment.PayActionListener;
import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.moduleinterface.payment.Payer;
import com.meituan.android.paymentchannel.payers.AlipayHkPayer;
import com.meituan.android.paymentchannel.payers.AlipayOfflinePayer;
import com.meituan.android.paymentchannel.payers.AlipayWapPayer;
import com.meituan.android.paymentchannel.payers.CombineValueCardPayer;
import com.meituan.android.paymentchannel.payers.CreditPayer;
import com.meituan.android.paymentchannel.payers.CreditPayer2;
import com.meituan.android.paymentchannel.payers.DcepPayer;
import com.meituan.android.paymentchannel.payers.MeituanComponentPayer;
import com.meituan.android.paymentchannel.payers.MeituanPayPayer;
import com.meituan.android.paymentchannel.payers.PrivilegePayer;
import com.meituan.android.paymentchannel.payers.WechatMiniProgramPayer;
import com.meituan.android.paymentchannel.payers.WxNpPayer;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the pay channel a pay type names (Meituan pay, Alipay, WeChat, the digital yuan, credit,
 * value card, UnionPay through the service table ...) and hands the channel's result to the one
 * listener the cashier registered: 1 success, -1 cancel, 0 failure with the reason.
 */
public final class PaymentChannelManager {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = -1;
    public static final int RESULT_FAIL = 0;
    /** Request code of the Meituan pay page (MeituanPayPayer). */
    public static final int REQUEST_CODE_MEITUAN_PAY = 1313;

    private static final PaymentChannelManager INSTANCE = new PaymentChannelManager();

    private final Map<String, Class<? extends Payer>> payers = new HashMap<>();
    private PayActionListener payActionListener;
    private String currentPayType;

    private PaymentChannelManager() {
        payers.put("quickbank", MeituanPayPayer.class);
        payers.put("meituanpay_component", MeituanComponentPayer.class);
        payers.put("alipaywap", AlipayWapPayer.class);
        payers.put("alipayhk_app", AlipayHkPayer.class);
        payers.put("ali_offline_jspay", AlipayOfflinePayer.class);
        payers.put("wxpay", WechatMiniProgramPayer.class);
        payers.put("wxnppay", WxNpPayer.class);
        payers.put("dcep", DcepPayer.class);
        payers.put("creditpay", CreditPayer.class);
        payers.put("credit", CreditPayer2.class);
        payers.put("valuecard", CombineValueCardPayer.class);
        payers.put("privilegepay", PrivilegePayer.class);
    }

    public static PaymentChannelManager getInstance() {
        return INSTANCE;
    }

    public void setPayActionListener(PayActionListener listener) {
        this.payActionListener = listener;
    }

    public PayActionListener getPayActionListener() {
        return payActionListener;
    }

    /**
     * The payer of payType: the built-in channels first, then those registered in the service
     * table (UnionPay); null for an unknown type.
     */
    public Payer findPayer(String payType) {
        if (TextUtils.isEmpty(payType)) {
            return null;
        }
        Class<? extends Payer> payerClass = payers.get(payType);
        if (payerClass != null) {
            try {
                return payerClass.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        List<Payer> registered = ServiceLoaderHelper.createAll(Payer.class, payType);
        return registered == null || registered.isEmpty() ? null : registered.get(0);
    }

    /**
     * Opens the channel of payType with the pay data (a URL or the channel's parameters); the
     * listener hears onPayPreExecute first, and a failure at once when no channel takes the type.
     */
    public void startPay(Activity activity, String payType, String payData, String tradeNo,
            PayActionListener listener) {
        this.payActionListener = listener;
        this.currentPayType = payType;
        if (listener != null) {
            listener.onPayPreExecute();
        }
        Payer payer = findPayer(payType);
        if (payer == null) {
            PayFailInfo info = new PayFailInfo();
            info.setMsg("unsupported pay type: " + payType);
            notifyPayResult(activity, payType, RESULT_FAIL, info);
            return;
        }
        payer.execute(activity, payData, tradeNo);
    }

    /**
     * A channel reports its result.
     */
    public void notifyPayResult(Activity activity, String payType, int resultCode, PayFailInfo info) {
        if (payActionListener != null) {
            payActionListener.onGotPayResult(payType, resultCode, info);
        }
    }

    /**
     * A channel reports a failure, with the reason in info.
     */
    public void onPayFail(Activity activity, String payType, int resultCode, PayFailInfo info) {
        notifyPayResult(activity, payType, resultCode, info);
    }

    /**
     * The page a channel opened answered: the Meituan pay page's answer becomes the result of the
     * current pay. True when the answer was the channel's.
     */
    public boolean consumeActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_MEITUAN_PAY) {
            return false;
        }
        String payType = TextUtils.isEmpty(currentPayType) ? "quickbank" : currentPayType;
        if (resultCode == Activity.RESULT_OK) {
            PayFailInfo info = null;
            if (data != null && data.getStringExtra("extra") != null) {
                info = new PayFailInfo();
                info.setExtra(data.getStringExtra("extra"));
            }
            notifyPayResult(null, payType, RESULT_SUCCESS, info);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            notifyPayResult(null, payType, RESULT_CANCEL, null);
        } else {
            PayFailInfo info = new PayFailInfo();
            if (data != null) {
                info.setMsg(data.getStringExtra("message"));
            }
            notifyPayResult(null, payType, RESULT_FAIL, info);
        }
        return true;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return consumeActivityResult(requestCode, resultCode, data);
    }

    /**
     * WeChat answered a pay request (WXPayEntryActivity, through WxResultDispatcher).
     */
    public static void handleResp(BaseResp resp) {
        getInstance().notifyWechatResult(resp, null);
    }

    /**
     * The WeChat mini program opened for a pay returned; its extMsg goes on as the result's extra.
     */
    public static void handleLaunchMiniProgramResp(BaseResp resp) {
        String extMsg = resp instanceof WXLaunchMiniProgram.Resp ? ((WXLaunchMiniProgram.Resp) resp).extMsg : null;
        getInstance().notifyWechatResult(resp, extMsg);
    }

    /**
     * WeChat's ERR_OK is success, ERR_USER_CANCEL a cancel, any other code a failure with WeChat's
     * code and message.
     */
    private void notifyWechatResult(BaseResp resp, String extra) {
        String payType = TextUtils.isEmpty(currentPayType) ? "wxpay" : currentPayType;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            PayFailInfo info = null;
            if (extra != null) {
                info = new PayFailInfo();
                info.setExtra(extra);
            }
            notifyPayResult(null, payType, RESULT_SUCCESS, info);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            notifyPayResult(null, payType, RESULT_CANCEL, null);
        } else {
            PayFailInfo info = new PayFailInfo();
            info.setErrorCodeString(String.valueOf(resp.errCode));
            info.setMsg(resp.errStr);
            notifyPayResult(null, payType, RESULT_FAIL, info);
        }
    }
}
