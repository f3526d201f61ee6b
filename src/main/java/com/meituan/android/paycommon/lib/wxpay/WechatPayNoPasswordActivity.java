/*
 * Drives a settings screen that turns password-free WeChat payment on or off. On first creation it
 * requests the current setting under request code 119; after recreation it restores the setting
 * from the saved bundle instead. refreshView then draws a checkbox cell and a list of info rows
 * from that setting. Clicking the cell either asks for confirmation and sends a disable request
 * (117), or fetches a sign URL (97) and calls goToWechatToOpenNoPswPay. All responses come back
 * through onRequestSuccess and onRequestFailed, keyed by request code, and update the shared
 * nopassSetting before the view is redrawn.
 */
package com.meituan.android.paycommon.lib.wxpay;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.dialog.alert.AlertDialogBuilder;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.retrofit.PayBaseCallback;
import com.meituan.android.paybase.utils.PayUtils;
import com.meituan.android.paybase.utils.WebUtils;
import com.meituan.android.paybase.widgets.CellView;
import com.meituan.android.paycommon.lib.R;
import com.meituan.android.paycommon.lib.config.PayConfig;
import com.meituan.android.paycommon.lib.retrofit.PayCommonRequestService;
import com.meituan.android.paycommon.lib.retrofit.RetrofitManager;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;
import com.meituan.android.paycommon.lib.wxpay.bean.Agreement;
import com.meituan.android.paycommon.lib.wxpay.bean.WechatPayWithoutPswResult;
import com.meituan.android.paycommon.lib.wxpay.bean.WxNoPassInfo;
import com.meituan.android.paycommon.lib.wxpay.bean.WxNoPassSign;
import com.meituan.android.paycommon.lib.wxpay.bean.WxNopassSetting;

public class WechatPayNoPasswordActivity extends MTWxNoPwdPayBaseActivity {

    private CellView cellView;
    private LinearLayout infoContainer;
    /**
     * The last failure dialog built by showOpenFailDialog, kept so a later failure can dismiss it
     * before showing a new one.
     */
    private Dialog dialog;

    /**
     * Current setting, replaced by each 119 response and changed in place by the close and open
     * results. It is read without a null check in onResultFound and the 117 branch, so those paths
     * expect a 119 response or a restore to have set it first.
     */
    private WxNopassSetting nopassSetting;

    /**
     * Sign URL from the latest 97 response, returned by getPayUrl.
     */
    private String signUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycommon__wechat_no_password);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.paycommon__wechat_title));
        }
        cellView = (CellView) findViewById(R.id.cellview);
        // The cell's checkbox click goes through onGuideConfirmClick rather than toggling by
        // itself.
        cellView.setCheckBoxClickListener(this::onGuideConfirmClick);
        infoContainer = (LinearLayout) findViewById(R.id.wechat_no_password_info);

        // A fresh start fetches the setting; after recreation, no request is sent if a setting was
        // saved, and the view is drawn from it directly.
        if (savedInstanceState == null) {
            resolveResults();
        } else {
            nopassSetting = (WxNopassSetting) savedInstanceState.getSerializable("wx_no_pass_setting_info");
            if (nopassSetting != null) {
                hideErrorView();
                findViewById(R.id.wechat_nopass_container).setVisibility(View.VISIBLE);
                refreshView(nopassSetting);
            }
        }
    }

    private void onGuideConfirmClick(View v) {
        // The box is flipped first and the branch reads the new state. If it is now checked, the
        // close confirmation dialog is shown. If it is now unchecked, a sign URL is requested.
        cellView.setCheckBoxStatus(!cellView.isCheckBoxChecked());
        if (cellView.isCheckBoxChecked()) {
            showConfirmDialog(
                    getString(R.string.paycommon__close_wxnopasspay_tip),
                    getString(R.string.paycommon__wxnopasspay_close_cancel),
                    getString(R.string.paycommon__wxnopasspay_close_confirm));
        } else {
            requestOpenWechatNoPassUrl();
        }
    }

    public void resolveResults() {
        String authToken = PayUtils.getToken(this);
        // Request code 119 routes the reply to the setting branch in onRequestSuccess and
        // onRequestFailed.
        RetrofitManager.getInstance().create(PayCommonRequestService.class, this, 119).enterConfigWechatNoPass(
                authToken, PayConfig.getInstance().getCommonParam());
    }

    /**
     * 获取开通免密支付的签约 URL。
     */
    public void requestOpenWechatNoPassUrl() {
        String authToken = PayUtils.getToken(this);
        RetrofitManager.getInstance().create(PayCommonRequestService.class, this, 97).getOpenWechatNoPassUrl(authToken);
    }


    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        super.onRequestSuccess(requestCode, result);
        switch (requestCode) {
            // 签约链接
            case 97:
                hideProgress();
                if (result instanceof WxNoPassSign) {
                    signUrl = ((WxNoPassSign) result).getSignUrl();
                    // An empty or null sign URL ends the flow quietly, with the progress already
                    // hidden.
                    if (!TextUtils.isEmpty(signUrl)) {
                        goToWechatToOpenNoPswPay();
                    }
                }
                break;
            // 关闭免密支付
            case 117:
                hideProgress();
                if (result instanceof WechatPayWithoutPswResult) {
                    WechatPayWithoutPswResult signResult = (WechatPayWithoutPswResult) result;
                    // The toast text comes from the result title either way. The on flag is set
                    // from the outcome: false when the close succeeded, true when it failed, so
                    // the redraw matches the server state.
                    if (signResult.isResult()) {
                        ToastUtils.showMessage(this, signResult.getTitle(), ToastUtils.ToastType.TOAST_TYPE_SUCCESS);
                        nopassSetting.setIsNoPassOn(false);
                    } else {
                        ToastUtils.showMessage(this, signResult.getTitle(), ToastUtils.ToastType.TOAST_TYPE_EXCEPTION);
                        nopassSetting.setIsNoPassOn(true);
                    }
                    refreshView(nopassSetting);
                }
                break;
            // 免密配置
            case 119:
                hideProgress();
                // Only a 119 reply reveals the main container and clears any error view left by an
                // earlier failure.
                if (result instanceof WxNopassSetting) {
                    nopassSetting = (WxNopassSetting) result;
                    hideErrorView();
                    findViewById(R.id.wechat_nopass_container).setVisibility(View.VISIBLE);
                    refreshView(nopassSetting);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultFound() {
        // When the opening result is found, the mode is marked on locally and the view is redrawn
        // without fetching the setting again.
        nopassSetting.setIsNoPassOn(true);
        refreshView(nopassSetting);
    }

    @Override
    public void finishAndRemoveTask() {
        super.finishAndRemoveTask();
    }

    /**
     * Left empty; the success and failure handlers hide the progress themselves.
     */
    @Override
    public void onRequestEnd(int requestCode) {
    }

    @Override
    public void onRequestFailed(int requestCode, Exception error) {
        super.onRequestFailed(requestCode, error);
        // A failed setting load shows an error view whose retry calls resolveResults again, and
        // hides the container. Any other failed request goes to the shared pay error handler.
        if (requestCode == 119){
            hideProgress();
            showErrorView(this::resolveResults);
            findViewById(R.id.wechat_nopass_container).setVisibility(View.GONE);
        } else {
            hideProgress();
            PayErrorUtils.handlePayException(this, error, null);
        }
    }

    /**
     * There are three states. If the mode is on, the checkbox shows with no description. If it is
     * off and cannot be opened, the checkbox is hidden and a "cannot open" description is shown.
     * If it is off and can be opened, the checkbox shows with no description.
     */
    private void refreshView(WxNopassSetting setting) {
        if (setting.getIsNoPassOn()) {
            cellView.setUseCheckBox(true);
            cellView.setDescription("");
        } else {
            if (!setting.isCanOpen()) {
                cellView.setUseCheckBox(false);
                cellView.setDescription(getString(R.string.paycommon__wxnopasspay_can_not_open));
            } else {
                cellView.setUseCheckBox(true);
                cellView.setDescription("");
            }
        }
        // The checkbox always mirrors the on flag, whatever the branch above did.
        cellView.setCheckBoxStatus(setting.getIsNoPassOn());
        renderInfoItems(setting);
    }

    // 渲染信息选项
    private void renderInfoItems(WxNopassSetting setting) {
        if (setting != null) {
            // Rows are rebuilt from scratch each time, so repeated refreshes do not pile up
            // duplicates.
            infoContainer.removeAllViews();
            WxNoPassInfo info;
            // The on and off states each carry their own description list and agreement.
            if(setting.getIsNoPassOn()) {
                info = setting.getNoPassOnInfo();
            } else {
                info = setting.getNoPassOffInfo();
            }
            int size = info.getDescription().size();
            for (int i = 0; i < size; i++) {
                View infoItem = View.inflate(this, R.layout.paycommon__wechat_nopass_info_item, null);
                ((TextView) infoItem.findViewById(R.id.wechat_no_password_info_text)).setText(info.getDescription().get(i));
                infoContainer.addView(infoItem);
            }
            Agreement agreement = info.getAgreement();
            if(agreement != null) {
                View infoItem = View.inflate(this, R.layout.paycommon__wechat_nopass_agreement_item, null);
                TextView itemText = (TextView) infoItem.findViewById(R.id.wechat_no_password_agreement_text);
                // The agreement name is wrapped in a colored font tag and appended to the plain
                // prefix before HTML parsing. For example, prefix "Read " and name "Terms" become
                // "Read <font color='#5a8bb0'>Terms</font>".
                String prefix = agreement.getAgreementPrefix();
                StringBuilder sb = new StringBuilder();
                sb.append("<font color='#5a8bb0'>")
                        .append(agreement.getAgreementName())
                        .append("</font>");
                itemText.setText(Html.fromHtml(prefix + sb.toString()));
                itemText.setOnClickListener(v -> openAgreementUrl(agreement, v));
                infoContainer.addView(infoItem);
            }
        }
    }

    // 点击协议
    private void openAgreementUrl(Agreement agreement, View v) {
        // An empty agreement URL makes the tap do nothing.
        if (!TextUtils.isEmpty(agreement.getAgreementUrl())) {
            WebUtils.openUrl(this, agreement.getAgreementUrl());
        }
    }

    @Override
    public void onRequestStart(int requestCode) {
        // Every request code except 31 shows the common progress indicator when it starts.
        if (requestCode != 31) {
            showProgress(true, PayBaseActivity.ProcessType.COMMON_PAY, null);
        }
    }

    @Override
    public String getPayUrl() {
        return signUrl;
    }

    @Override
    public void startRequest(PayBaseCallback callback, int requestCode) {
        // Builds the status query on the callback and request code passed in, sending "1", the
        // common params and getPayType().
        RetrofitManager.getInstance().create(PayCommonRequestService.class, callback, requestCode).queryWechatNoPass("1", PayConfig.getInstance().getCommonParam(), getPayType());
    }

    @Override
    public void showOpenSuccessDialog(WechatPayWithoutPswResult result) {
        ToastUtils.showMessage(this, result.getTitle(), ToastUtils.ToastType.TOAST_TYPE_SUCCESS);
    }

    @Override
    public void showOpenFailDialog(final WechatPayWithoutPswResult result) {
        // Both the base class's current dialog and this class's previous failure dialog are
        // dismissed, so only one failure dialog is on screen.
        if (getCurrentDialog() != null && getCurrentDialog().isShowing()) {
            getCurrentDialog().dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialogBuilder(this)
                .setTitle(result.getTitle())
                .setMessage(result.getContent())
                .setLeftButton(getString(R.string.paycommon__wxnopasspay_open_cancel), this::dismissAndReload)
                .setRightButton(getString(R.string.paycommon__wxnopasspay_open_retry), this::dismissAndFallback)
                .create();
        dialog.show();
    }

    /**
     * The cancel button dismisses the dialog and then goes through onOpenSuccess.
     */
    private void dismissAndReload(Dialog dialog) {
        dialog.dismiss();
        onOpenSuccess();
    }


    private void dismissAndFallback(Dialog dialog) {
        dialog.dismiss();
        // The retry button shows progress, resets state and calls requestOpenResult(true), in that
        // order.
        showProgress(true, PayBaseActivity.ProcessType.COMMON_PAY, null);
        resetState();
        requestOpenResult(true);
    }

    /**
     * The left button only dismisses the dialog; the right button dismisses it and sends the
     * disable request.
     */
    public void showConfirmDialog(String title, String buttonText1, String buttonText2) {
        new AlertDialogBuilder(this)
                .setMessage(title)
                .setLeftButton(buttonText1, WechatPayNoPasswordActivity::dismissDialogIfShowing)
                .setRightButton(buttonText2, this::onSuccessDialogDismissed)
                .create().show();
    }


    private static void dismissDialogIfShowing(Dialog dialog) {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    private void onSuccessDialogDismissed(Dialog dialog) {
        // A null dialog returns early, so no disable request is sent.
        if(dialog == null) return;
        dialog.dismiss();
        RetrofitManager.getInstance().create(PayCommonRequestService.class, this, 117).disableWechatNoPass(PayConfig.getInstance().getCommonParam());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate; a null setting is stored as null, and
        // after recreation nothing gets drawn.
        outState.putSerializable("wx_no_pass_setting_info", nopassSetting);
    }

    /**
     * This pay type is passed as the last argument of the status query in startRequest.
     */
    @Override
    public String getPayType() {
        return "wallet";
    }
}
