/*
 * Contract for a cashier implementation. It receives request callbacks, lifecycle events and
 * window focus changes. startPay runs on a host activity that must also be a CashierView and a
 * RequestCallback, and it reports whether the cashier took the payment through a ConsumeResult.
 */
package com.meituan.android.cashier.common;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.retrofit.RequestCallback;

import java.util.Map;

/**
 * 收银台接口
 */
public interface ICashier extends RequestCallback, CashierLifecycle, WindowFocusListener {

    /**
     * @param activity 需要是FragmentActivity，同时实现CashierView和RetrofitCallback
     * @param cashierParams 收银台参数
     * @return 消费结果
     */
    <T extends FragmentActivity & CashierView & RequestCallback> ConsumeResult startPay(T activity, CashierParams cashierParams);

    /**
     * @param extraParams 扩展参数
     */
    void setExtraParams(Map extraParams);

    /**
     * @param processType processType
     * @return 对应的ProcessType
     */
    PayBaseActivity.ProcessType getProcessType(int processType);

    /**
     * 获取收银台Id
     */
    String getCashierId();

    /**
     * Holds either plain success or failure, or a failure with a reason code and message. The
     * code-and-message constructor always sets success to false. The boolean constructor leaves
     * code and message null.
     */
    final class ConsumeResult {
        /**
         * 收银台消费结果的原因码
         */
        public String resultCode;
        /**
         * 收银台消费结果的原因
         */
        public String resultMessage;
        /**
         * 是否成功
         */
        public boolean success;

        public ConsumeResult(boolean success) {
            // Each constructor first reports which constructor ran to the monitor, and only then
            // sets its fields.
            com.meituan.android.paybase.utils.NativeCodeRemovalMonitor.reportClassMethod("ICashier-ConsumeResult", "constructor2");
            this.success = success;
        }

        public ConsumeResult(String resultCode, String resultMessage) {
            com.meituan.android.paybase.utils.NativeCodeRemovalMonitor.reportClassMethod("ICashier-ConsumeResult", "constructor1");
            this.success = false;
            this.resultCode = resultCode;
            this.resultMessage = resultMessage;
        }

        final public String getResultCode() {
            return resultCode;
        }

        final public String getResultMessage() {
            return resultMessage;
        }

        final public boolean isSuccess() {
            return success;
        }
    }

}
