/*
 * Tracks an overload state reported by the server: handleOverLoad stores the info, sets
 * overLoading, shows an alert with its message and schedules TimeoutHandler to clear the flag
 * after the given timeout. isOverLoading reads the flag, and cancelTimeout drops the pending
 * reset, leaving overLoading true.
 */
package com.meituan.android.cashier.business;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dianping.dataservice.http.CashierBusinessHandler;
import com.meituan.android.cashier.model.bean.OverLoadInfo;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.paybase.common.dialog.CommonPayDialog.PayDialogBuilderImpl;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;

public final class OverLoadHandler extends CashierBusinessHandler {
    public OverLoadInfo overLoadInfo;
    public final TimeoutHandler timeoutHandler;
    public boolean overLoading;

    public OverLoadHandler(FragmentActivity context, NewCashierParams params) {
        super(context, params);
        NativeCodeRemovalMonitor.reportClassMethod("OverLoadHandler", "OverLoadHandler");
        this.timeoutHandler = new TimeoutHandler(this);
    }

    public final boolean handleOverLoad(OverLoadInfo overLoadInfo) {
        // Null info or a false status changes nothing and returns false.
        if (overLoadInfo != null && overLoadInfo.isStatus()) {
            this.overLoadInfo = overLoadInfo;
            this.overLoading = true; // 标志超限状态
            // Removing the older message restarts the timer: info with 5000 ms, then new info 2000
            // ms later with 5000 ms, clears the flag at 7000 ms rather than 5000.
            this.timeoutHandler.removeMessages(TimeoutHandler.MSG);
            long timeout = overLoadInfo.getTimeout();
            // A zero or negative timeout schedules no reset, and nothing else in this class clears
            // the flag.
            if (timeout > 0) {
                this.timeoutHandler.sendEmptyMessageDelayed(TimeoutHandler.MSG, timeout);
            }
            showOverLoadDialog(); // 显示Alert
            return true;
        }
        return false;
    }

    public final void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(TimeoutHandler.MSG);
        }
    }

    /**
     * 处理Alert
     */
    public final void showOverLoadDialog() {
        // Needs overLoadInfo set by handleOverLoad first; no dialog when the activity is invalid
        // or the message is empty.
        if (PasswordUtils.isActivityValid(getActivity()) && !TextUtils.isEmpty(overLoadInfo.getMessage())) {
            final BasePayDialog.Builder builder = new PayDialogBuilderImpl(getActivity());
            builder.setMessage(overLoadInfo.getMessage());
            builder.setPrimaryButton(getActivity().getString(R.string.cashier__I_have_known), null);
            builder.build().show();
        }
    }

    /**
     * 当前是否处于超限状态
     */
    public final boolean isOverLoading() {
        return overLoading;
    }

    /**
     * Holds its owner weakly so a pending delayed message does not keep it alive; the no-argument
     * Handler constructor binds it to the Looper of the thread that creates the OverLoadHandler.
     */
    public static final class TimeoutHandler extends Handler {
        static final int MSG = 2;

        public final WeakReference<OverLoadHandler> overLoadRef;

        public TimeoutHandler(OverLoadHandler handler) {
            overLoadRef = new WeakReference<>(handler);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final OverLoadHandler handler = overLoadRef.get();
            if (handler != null) {
                if (msg.what == TimeoutHandler.MSG) {
                    handler.overLoading = false;
                }
            }
        }
    }
}
