/*
 * Shows one of three guide popups inside the cashier fragment, chosen by the popup detail's style
 * string, and then saves a "popup" user action for the trade. showPopDialog checks its inputs,
 * picks and shows the dialog in the fragment's child FragmentManager, then calls createPopAction.
 * createPopAction builds the parameter map and passes it to CashierRequestService.saveActionInfo,
 * with this handler as the request callback. Those callbacks have empty bodies, so the result of
 * the save does not change anything here.
 */
package com.meituan.android.cashier.newrouter.cashierdialog;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dianping.dataservice.http.CashierBusinessHandler;
import com.meituan.android.cashier.dialogfragment.CommonGuideDialogFragment;
import com.meituan.android.cashier.dialogfragment.FunctionGuideDialogFragment;
import com.meituan.android.cashier.dialogfragment.SignedFunctionGuideDialogFragment;
import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.cashier.model.bean.CashierPopWindowBean;
import com.meituan.android.cashier.model.bean.PopDetailInfo;
import com.meituan.android.cashier.newrouter.NewCashierParams;
import com.meituan.android.cashier.retrofit.CashierRequestService;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paybase.retrofit.RequestCallback;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.android.paycommon.lib.utils.ExtraParamsUtils;

import java.util.HashMap;

/**
 * 处理收银台弹窗
 */
public final class CashierViewDialogHandler extends CashierBusinessHandler
        implements RequestCallback {

    public CashierViewDialogHandler(FragmentActivity fragmentActivity, NewCashierParams params) {
        super(fragmentActivity, params);
        NativeCodeRemovalMonitor.reportClassMethod("CashierViewDialogHandler", "CashierViewDialogHandler");
    }

    public boolean showPopDialog(final CashierPopWindowBean window, final Fragment dialogFragment) {
        // Stays false unless a branch below actually shows a dialog.
        boolean isShowed = false;
        // An unavailable activity or a missing fragment, window or popup detail returns false
        // before anything is changed.
        if (!PasswordUtils.isAvailable(getActivity()) || dialogFragment == null || window == null || window.getPopDetailInfo() == null) {
            return false;
        }
        // Only a CashierFragment hosts these popups; any other fragment returns false.
        if (!(dialogFragment instanceof CashierFragment)) {
            return false;
        }
        //收银台内部弹窗
        FragmentManager fm = dialogFragment.getChildFragmentManager();
        PopDetailInfo popDetailInfo = window.getPopDetailInfo();
        // Copies the window's scene onto the detail object, so the detail carries the scene along
        // with its style.
        popDetailInfo.setPopScene(window.getPopScene());
        String style = popDetailInfo.getStyle();
        // function_style also needs allowShowOldDialog, while function_signed_style and
        // common_style each ask their own canShow. Any other style, or a failed check, shows
        // nothing. For example, common_style with canShow false returns false.
        if (TextUtils.equals("function_style", style) && PopDetailInfo.allowShowOldDialog(popDetailInfo)) {
            FunctionGuideDialogFragment.newInstance(window).showDialog(fm);
            isShowed = true;
        } else if (TextUtils.equals("function_signed_style", style)) {
            final SignedFunctionGuideDialogFragment signedFunctionDialog = SignedFunctionGuideDialogFragment.newInstance(window);
            if (signedFunctionDialog.canShow(popDetailInfo)) {
                signedFunctionDialog.showDialog(fm);
                isShowed = true;
            }
        } else if (TextUtils.equals("common_style", style)) {
            if (CommonGuideDialogFragment.canShow(popDetailInfo)) {
                CommonGuideDialogFragment.newInstance(window).showDialog(fm);
                isShowed = true;
            }
        }

        // Runs whether or not a dialog was shown, so an unknown style or a refused canShow still
        // saves a popup action.
        createPopAction(window);

        return isShowed;
    }

    private void createPopAction(CashierPopWindowBean window) {
        FragmentActivity activity = getActivity();
        // The activity and window are checked again here, so the save is skipped in those same
        // cases.
        if (!PasswordUtils.isAvailable(activity)) {
            return;
        }
        if (window == null || window.getPopDetailInfo() == null) {
            return;
        }
        // Fixed keys, plus the trade number and the window type as text, form the base of the
        // saved action.
        HashMap<String, String> actionParams = new HashMap<>();
        actionParams.put("cashierType", "standard-cashier");
        actionParams.put("action", "popup");
        actionParams.put("tradeno", getCashierParams().getTradeNo());
        actionParams.put("nb_platform", "android");
        actionParams.put("halfScreenType", String.valueOf(window.getType()));
        // Popup type and scene are nested as one JSON string under the single key userActionInfo.
        PayParams userActionInfo = PayParams.create();
        userActionInfo.addParam("popupType", window.getPopDetailInfo().getPopupType());
        userActionInfo.addParam("popupScene", window.getPopScene());
        actionParams.put("userActionInfo", userActionInfo.toJsonString());

        // Extras are added only when the activity implements ExtraParamsProvider.
        if (activity instanceof ExtraParamsUtils.ExtraParamsProvider) {
            ExtraParamsUtils.appendActionInfo((ExtraParamsUtils.ExtraParamsProvider) activity, actionParams);
        }
        // putAll runs last, so a transmission param with an existing key replaces it; a "tradeno"
        // entry here would override the router's trade number.
        HashMap<String, String> params = getCashierParams().getExtendTransmissionParams();
        if (!CollectionUtils.isEmpty(params)) {
            actionParams.putAll(params);
        }

        // This handler is passed as the request callback; its empty callbacks mean neither success
        // nor failure of the save changes the UI.
        PayRetrofitExceptionHandler.getInstance()
                .create(CashierRequestService.class, this, 10001)
                .saveActionInfo(actionParams);
    }

    @Override
    public void onRequestStart(int i) {

    }

    @Override
    public void onRequestSucc(int i, Object o) {

    }

    @Override
    public void onRequestException(int i, Exception e) {

    }

    @Override
    public void onRequestFinal(int i) {

    }
}
