/*
 * Runs the identity check that follows a balance withdrawal request: a pay-password step and, when
 * the server asks for it, an SMS-code step, shown one at a time in a single content container.
 * onCreate reads the verify type and its config from the launching intent. Type 25 shows the
 * password fragment; type 26 shows the SMS fragment. confirmWithdraw2, verifySms and resendSms
 * send requests tagged 23, 22 and 21, and the replies come back through onDataResult, onError,
 * onButtonClick and onLoadingDismiss, matched by that tag. A successful confirmation either opens
 * a result page under request code 24, which leads back to the balance screen, or switches to the
 * SMS step.
 */
package com.meituan.android.payaccount.balance;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.meituan.android.pay.verify.VerifySmsCallback;
import com.meituan.android.pay.verify.VerifySmsFragment;
import com.meituan.android.payaccount.R;
import com.meituan.android.payaccount.balance.bean.WithdrawConfirmResult;
import com.meituan.android.payaccount.balance.bean.WithdrawExceedDialogInfo;
import com.meituan.android.payaccount.balance.bean.WithdrawVerifyPswDialogConfig;
import com.meituan.android.payaccount.balance.bean.WithdrawVerifySmsPageConfig;
import com.meituan.android.payaccount.retrofit.PayAccountRetrofitService;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.dialog.PayDialog;
import com.meituan.android.paybase.common.progress.ProgressType;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.password.retrievepassword.RetrievePasswordActivity;
import com.meituan.android.paybase.retrofit.PayBaseCallback;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GsonProvider;
import com.meituan.android.paybase.utils.WebUtils;
import com.meituan.android.paycommon.lib.retrofit.RetrofitManager;
import com.meituan.android.paycommon.lib.utils.PayErrorUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Collection;

public class WithdrawIdentityAuthActivity extends PayBaseActivity implements VerifySmsFragment.Callback, WithdrawVerifyPswFragment.Callback, PayBaseCallback {
    /**
     * Checked at the start of each method. When PatchProxy.isSupport accepts the call,
     * accessDispatch handles it and the method's own body is skipped. Instance methods pass this;
     * the static helpers pass null with the static flag set to true.
     */
    public static ChangeQuickRedirect patchRedirect;
    //需要二次校验的信息
    private Serializable verifyConfig;
    //sms验证callback
    private VerifySmsCallback verifyCallback;

    public WithdrawIdentityAuthActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1adaa23d847bb347acdb1f250eaa9431", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1adaa23d847bb347acdb1f250eaa9431", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "dbb7a0c58789b43a8fef80c204964d70", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "dbb7a0c58789b43a8fef80c204964d70", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The layout is set before handleVerifyType so that the container
        // R.id.wallet__identity_authentication_content exists when the fragment transaction runs.
        super.onCreate(bundle);
        setContentView(R.layout.payaccount_balance_identity_authentication);
        this.verifyConfig = getIntent().getSerializableExtra("extra_psw_dialog_config");
        // A missing "verify_type" extra reads as -1. That value reaches the default branch, and
        // the container stays empty.
        handleVerifyType(getIntent().getIntExtra("verify_type", -1), this.verifyConfig);
    }

    /**
     * Called from onCreate with the intent values, and again with 26 from onDataResult when a
     * password confirmation returns no result URL. A config of the wrong class is skipped without
     * any message.
     */
    private void handleVerifyType(int verifyType, Object config) {
        if (PatchProxy.isSupport(new Object[]{new Integer(verifyType), config}, this, patchRedirect, false, "511eba2d2a8338285a11b99f747aff46", 4611686018427387904L, new Class[]{Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(verifyType), config}, this, patchRedirect, false, "511eba2d2a8338285a11b99f747aff46", new Class[]{Integer.TYPE, Object.class}, Void.TYPE);
            return;
        }
        switch (verifyType) {
            case 25:
                // For type 25 the action bar is hidden and the window background is cleared even
                // when the config check fails. In that case the screen has no fragment and shows
                // no page frame.
                if (config instanceof WithdrawVerifyPswDialogConfig) {
                    showPswVerifyFragment((WithdrawVerifyPswDialogConfig) config);
                }
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
                // With the action bar hidden and a transparent window background, the password
                // step draws no page frame of its own.
                getWindow().setBackgroundDrawableResource(R.color.payaccount_transparent);
                return;
            case 26:
                if (config instanceof WithdrawVerifySmsPageConfig) {
                    WithdrawVerifySmsPageConfig withdrawVerifySmsPageConfig = (WithdrawVerifySmsPageConfig) config;
                    // For type 26 the title comes from the SMS page config and is set only when an
                    // action bar exists. The SMS fragment is shown either way.
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().show();
                        setTitle(withdrawVerifySmsPageConfig.getPageTitle());
                    }
                    showSmsVerifyFragment(withdrawVerifySmsPageConfig);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void showPswVerifyFragment(WithdrawVerifyPswDialogConfig withdrawVerifyPswDialogConfig) {
        if (PatchProxy.isSupport(new Object[]{withdrawVerifyPswDialogConfig}, this, patchRedirect, false, "48573e72576b83d80dbb55aead92fa78", 4611686018427387904L, new Class[]{WithdrawVerifyPswDialogConfig.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{withdrawVerifyPswDialogConfig}, this, patchRedirect, false, "48573e72576b83d80dbb55aead92fa78", new Class[]{WithdrawVerifyPswDialogConfig.class}, Void.TYPE);
            return;
        }
        WithdrawVerifyPswFragment pswFragment = WithdrawVerifyPswFragment.newInstance(withdrawVerifyPswDialogConfig);
        // Uses replace, not add, so going from step 25 to step 26 swaps the password fragment out.
        // After that, showErrorDialog no longer finds a WithdrawVerifyPswFragment in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.wallet__identity_authentication_content, pswFragment).commit();
    }

    private void showSmsVerifyFragment(WithdrawVerifySmsPageConfig withdrawVerifySmsPageConfig) {
        if (PatchProxy.isSupport(new Object[]{withdrawVerifySmsPageConfig}, this, patchRedirect, false, "09b4c6bbab5c028b7cbb0e48bd1625c9", 4611686018427387904L, new Class[]{WithdrawVerifySmsPageConfig.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{withdrawVerifySmsPageConfig}, this, patchRedirect, false, "09b4c6bbab5c028b7cbb0e48bd1625c9", new Class[]{WithdrawVerifySmsPageConfig.class}, Void.TYPE);
            return;
        }
        VerifySmsFragment smsFragment = VerifySmsFragment.newInstance(withdrawVerifySmsPageConfig.getPageTip(), null, 4);
        // Uses the same container as the password step, so only one verification fragment is
        // attached at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.wallet__identity_authentication_content, smsFragment).commit();
    }

    @Override
    public void resendSms(boolean skipRequest) {
        if (PatchProxy.isSupport(new Object[]{new Byte(skipRequest ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "af575938658fbb053ff806cdef72ae56", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(skipRequest ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "af575938658fbb053ff806cdef72ae56", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (skipRequest || this.verifyConfig == null || !(this.verifyConfig instanceof WithdrawVerifyPswDialogConfig)) {
        } else {
            WithdrawVerifyPswDialogConfig withdrawVerifyPswDialogConfig = (WithdrawVerifyPswDialogConfig) this.verifyConfig;
            RetrofitManager.getInstance().create(PayAccountRetrofitService.class, this, 21).resendSmsWithdraw(withdrawVerifyPswDialogConfig.getTradeNo());
        }
    }

    @Override
    public void verifySms(String smsCode, VerifySmsCallback callback) {
        if (PatchProxy.isSupport(new Object[]{smsCode, callback}, this, patchRedirect, false, "d59bd3e7b82ba5339779c3520f9aa393", 4611686018427387904L, new Class[]{String.class, VerifySmsCallback.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{smsCode, callback}, this, patchRedirect, false, "d59bd3e7b82ba5339779c3520f9aa393", new Class[]{String.class, VerifySmsCallback.class}, Void.TYPE);
        } else if (this.verifyConfig == null || !(this.verifyConfig instanceof WithdrawVerifyPswDialogConfig)) {
        } else {
            this.verifyCallback = callback;
            WithdrawVerifyPswDialogConfig withdrawVerifyPswDialogConfig = (WithdrawVerifyPswDialogConfig) this.verifyConfig;
            RetrofitManager.getInstance().create(PayAccountRetrofitService.class, this, 22).verifySmsWithdraw(withdrawVerifyPswDialogConfig.getTradeNo(), smsCode);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP means that when a BalanceActivity is already in the task, every
     * activity above it, this one included, is finished. The existing instance then gets the
     * intent through onNewIntent instead of being created again.
     */
    public void navigateToBalance() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2874ca9a800a130fdaf5a4abb7c565d8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2874ca9a800a130fdaf5a4abb7c565d8", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = new Intent(this, BalanceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void openResultUrl(String resultUrl) {
        if (PatchProxy.isSupport(new Object[]{resultUrl}, this, patchRedirect, false, "568e64fdf6a995e3c56c00bb6c7db7a4", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{resultUrl}, this, patchRedirect, false, "568e64fdf6a995e3c56c00bb6c7db7a4", new Class[]{String.class}, Void.TYPE);
        } else {
            // Request code 24 ties the opened page to the branch in onActivityResult that returns
            // to the balance screen.
            WebUtils.openUrlForResult(this, resultUrl, 24);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, "01215b63d55450d7f602548c520cef14", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, "01215b63d55450d7f602548c520cef14", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 24 is handled, and it is handled whatever the result code, cancel
        // included. The returned data is ignored. Other codes, such as 303 from password
        // retrieval, reach only super.
        switch (requestCode) {
            case 24:
                navigateToBalance();
                AnalyseUtils.logCustom(new AnalyseUtils.MapBuilder().add("withdraw_result", getString(R.string.payaccount_balance_withdraw_result)).build());
                return;
            default:
                return;
        }
    }

    @Override
    public void onDataResult(int tag, Object data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tag), data}, this, patchRedirect, false, "6a03e803e0c70112b3af1eca671921c1", 4611686018427387904L, new Class[]{Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(tag), data}, this, patchRedirect, false, "6a03e803e0c70112b3af1eca671921c1", new Class[]{Integer.TYPE, Object.class}, Void.TYPE);
            return;
        }
        switch (tag) {
            case 22:
                if (data instanceof WithdrawConfirmResult) {
                    if (this.verifyCallback != null) {
                        this.verifyCallback.onSuccess();
                        this.verifyCallback = null;
                    }
                    openResultUrl(((WithdrawConfirmResult) data).getResultUrl());
                    return;
                }
                return;
            case 23:
                if (data instanceof WithdrawConfirmResult) {
                    AnalyseUtils.logCustom(new AnalyseUtils.MapBuilder().add("withdraw_verify_password", "success").build());
                    WithdrawConfirmResult withdrawConfirmResult = (WithdrawConfirmResult) data;
                    if (!TextUtils.isEmpty(withdrawConfirmResult.getResultUrl())) {
                        openResultUrl(withdrawConfirmResult.getResultUrl());
                        return;
                    } else {
                        handleVerifyType(26, withdrawConfirmResult.getVerifySmsPageConfig(this));
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onError(int tag, Exception exc) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tag), exc}, this, patchRedirect, false, "4e9276f31e83a9e8b962f925971df523", 4611686018427387904L, new Class[]{Integer.TYPE, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(tag), exc}, this, patchRedirect, false, "4e9276f31e83a9e8b962f925971df523", new Class[]{Integer.TYPE, Exception.class}, Void.TYPE);
            return;
        }
        switch (tag) {
            case 21:
                PayErrorUtils.handlePayException(this, exc, BalanceActivity.class);
                return;
            case 22:
                if (this.verifyCallback != null) {
                    if (!this.verifyCallback.handleException(exc)) {
                        PayErrorUtils.handlePayException(this, exc, BalanceActivity.class);
                    }
                    this.verifyCallback = null;
                    return;
                }
                return;
            case 23:
                showErrorDialog(exc);
                AnalyseUtils.logCustom(new AnalyseUtils.MapBuilder().add("withdraw_verify_password", "fail").build());
                return;
            default:
                return;
        }
    }

    @Override
    public void onLoadingDismiss(int tag) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tag)}, this, patchRedirect, false, "884435dcd812a075557d12615158aa67", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(tag)}, this, patchRedirect, false, "884435dcd812a075557d12615158aa67", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onButtonClick(int tag) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tag)}, this, patchRedirect, false, "237a20bde2dd18631afb102405dbac71", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(tag)}, this, patchRedirect, false, "237a20bde2dd18631afb102405dbac71", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (tag == 23) {
            showProgress(ProgressType.getDefault());
        }
    }

    @Override
    public void confirmWithdraw2(String payPassword) {
        if (PatchProxy.isSupport(new Object[]{payPassword}, this, patchRedirect, false, "bfea7facfea8656d4ed6750b2177585b", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{payPassword}, this, patchRedirect, false, "bfea7facfea8656d4ed6750b2177585b", new Class[]{String.class}, Void.TYPE);
        } else if (this.verifyConfig == null || !(this.verifyConfig instanceof WithdrawVerifyPswDialogConfig)) {
        } else {
            WithdrawVerifyPswDialogConfig withdrawVerifyPswDialogConfig = (WithdrawVerifyPswDialogConfig) this.verifyConfig;
            RetrofitManager.getInstance().create(PayAccountRetrofitService.class, this, 23).confirmWithdraw(withdrawVerifyPswDialogConfig.getWithdrawAmount(), withdrawVerifyPswDialogConfig.getBankType(), withdrawVerifyPswDialogConfig.getBankCardId(), payPassword, withdrawVerifyPswDialogConfig.getTradeNo());
        }
    }

    /**
     * Acts only while the container holds a WithdrawVerifyPswFragment; otherwise the error is
     * dropped. Errors that are not a PayException show a "try later" toast and close the fragment.
     * A PayException first hides the fragment's loading state and is then routed by its code.
     */
    private void showErrorDialog(Exception exc) {
        if (PatchProxy.isSupport(new Object[]{exc}, this, patchRedirect, false, "00ee0e485f1459b4e19c57a84cd26e9b", 4611686018427387904L, new Class[]{Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{exc}, this, patchRedirect, false, "00ee0e485f1459b4e19c57a84cd26e9b", new Class[]{Exception.class}, Void.TYPE);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.wallet__identity_authentication_content);
        if (fragment instanceof WithdrawVerifyPswFragment) {
            WithdrawVerifyPswFragment verifyFragment = (WithdrawVerifyPswFragment) fragment;
            if (exc instanceof PayException) {
                PayException payException = (PayException) exc;
                verifyFragment.hideLoading();
                // The level check applies only to 118012. A 118012 error at level 3 fails this
                // test, matches none of the other codes, and ends in the last branch: generic
                // handling plus a cleared password.
                if (payException.getLevel() == 5 && payException.getCode() == 118012) {
                    verifyFragment.showErrorTip(payException.getMessage());
                    verifyFragment.clearPassword();
                } else if (payException.getCode() == 118013) {
                    // The dialog takes its message and detail from the exception. Cancel closes
                    // the password fragment; the other button starts password retrieval.
                    BasePayDialog.Builder retrieveBuilder = new PayDialog.AlertDialogBuilder(this).setMessage(exc.getMessage()).setDetail(((PayException) exc).getDetail());
                    retrieveBuilder.setLeftButton(getString(R.string.mpay__btn_cancel), clickedDialog -> onCancelClick(verifyFragment, clickedDialog)).setRightButton(getString(R.string.mpay__password_retrieve), clickedDialog -> onRetrievePasswordClick(verifyFragment, clickedDialog)).build().show();
                } else if (payException.getCode() == 1100020) {
                    // The extra is read as JSON for WithdrawExceedDialogInfo. An empty extra
                    // returns at once, leaving the fragment with its loading hidden and its
                    // password still entered.
                    String extra = payException.getExtra();
                    if (TextUtils.isEmpty(extra)) {
                        return;
                    }
                    // Any parse or build failure is caught and printed, so a malformed extra shows
                    // no dialog at all.
                    try {
                        WithdrawExceedDialogInfo withdrawExceedDialogInfo = GsonProvider.getInstance().fromJson(extra, WithdrawExceedDialogInfo.class);
                        if (withdrawExceedDialogInfo != null) {
                            // Dismissing without a button is turned off, so the button handlers
                            // below decide what happens to the password fragment.
                            BasePayDialog.Builder builder = new PayDialog.AlertDialogBuilder(this).setTitle(withdrawExceedDialogInfo.getTitle()).setMessage(withdrawExceedDialogInfo.getMessage()).setCancelable(false).setCanceledOnTouchOutside(false);
                            if (!CollectionUtils.isEmpty((Collection) withdrawExceedDialogInfo.getButtons())) {
                                // Buttons are counted after removeNulls. Two or more use the first
                                // two as left and right, and any beyond the second are ignored.
                                // Exactly one becomes a lone right button.
                                CollectionUtils.removeNulls(withdrawExceedDialogInfo.getButtons());
                                if (withdrawExceedDialogInfo.getButtons().size() >= 2) {
                                    // The left button logs its click and closes the password
                                    // fragment. The right button, set up next, logs, opens the
                                    // second button's link and closes the fragment.
                                    builder.setLeftButton(withdrawExceedDialogInfo.getButtons().get(0).getName(), clickedDialog -> onExceedLeftButtonClick(withdrawExceedDialogInfo, verifyFragment, clickedDialog)).setRightButton(withdrawExceedDialogInfo.getButtons().get(1).getName(), new BasePayDialog.OnClickListener() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void onClick(Dialog dialog) {
                                            if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, "db37a777d1ec3244186f1e71d4331f52", 4611686018427387904L, new Class[]{Dialog.class}, Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, "db37a777d1ec3244186f1e71d4331f52", new Class[]{Dialog.class}, Void.TYPE);
                                                return;
                                            }
                                            // The "from" value is logged before the link opens, so
                                            // each click record carries where the dialog came
                                            // from.
                                            AnalyseUtils.logEvent("b_qgmuujhw", "超出可提现额度_右按钮", new AnalyseUtils.MapBuilder().add("from", withdrawExceedDialogInfo.getFrom()).build(), AnalyseUtils.EventType.CLICK, -1);
                                            WebUtils.openUrl(WithdrawIdentityAuthActivity.this, withdrawExceedDialogInfo.getButtons().get(1).getLink());
                                            verifyFragment.close();
                                        }
                                    });
                                } else if (withdrawExceedDialogInfo.getButtons().size() == 1) {
                                    // A lone button opens its own link and closes the fragment,
                                    // without the click logging that the two-button layout does.
                                    builder.setRightButton(withdrawExceedDialogInfo.getButtons().get(0).getName(), clickedDialog -> onExceedSingleButtonClick(withdrawExceedDialogInfo, verifyFragment, clickedDialog));
                                }
                            }
                            if (withdrawExceedDialogInfo.getHighlightedMsg() != null) {
                                // The highlighted text is drawn in the agreement color. Tapping it
                                // opens its link but does not close the dialog or the password
                                // fragment.
                                builder.setHighlightedMessage(withdrawExceedDialogInfo.getHighlightedMsg().getText(), getResources().getColor(R.color.paybase__agreement_color), new BasePayDialog.OnHighlightClickListener() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void onClick(Dialog dialog, String text) {
                                        if (PatchProxy.isSupport(new Object[]{dialog, text}, this, changeQuickRedirect, false, "c5327118127c2c339998ff8c602d24b6", 4611686018427387904L, new Class[]{Dialog.class, String.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[]{dialog, text}, this, changeQuickRedirect, false, "c5327118127c2c339998ff8c602d24b6", new Class[]{Dialog.class, String.class}, Void.TYPE);
                                        } else {
                                            WebUtils.openUrl(WithdrawIdentityAuthActivity.this, withdrawExceedDialogInfo.getHighlightedMsg().getLink());
                                        }
                                    }
                                });
                            }
                            Dialog exceedDialog = builder.build();
                            // The page view is logged when the dialog is actually shown, not when
                            // it is built.
                            exceedDialog.setOnShowListener(dialogInterface -> onExceedDialogShow(withdrawExceedDialogInfo, dialogInterface));
                            exceedDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other code goes to the generic handler, and the password is cleared so
                    // it can be entered again.
                    PayErrorUtils.handlePayException(this, exc, BalanceActivity.class);
                    verifyFragment.clearPassword();
                }
            } else {
                ToastUtils.showToast(this, getString(R.string.paycommon__error_msg_load_later));
                verifyFragment.close();
            }
        }
    }

    /**
     * Closes the password fragment; the dialog passed in is not used here.
     */
    private static void onCancelClick(WithdrawVerifyPswFragment verifyFragment, Dialog dialog) {
        if (PatchProxy.isSupport(new Object[]{verifyFragment, dialog}, null, patchRedirect, true, "8b76b2359bbacd6bec95f2d48baceb7e", 4611686018427387904L, new Class[]{WithdrawVerifyPswFragment.class, Dialog.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{verifyFragment, dialog}, null, patchRedirect, true, "8b76b2359bbacd6bec95f2d48baceb7e", new Class[]{WithdrawVerifyPswFragment.class, Dialog.class}, Void.TYPE);
        } else {
            verifyFragment.close();
        }
    }

    /**
     * Password retrieval starts with request code 303, which onActivityResult does not handle.
     * setStatus(0) is applied to the fragment while the user is away.
     */
    private void onRetrievePasswordClick(WithdrawVerifyPswFragment verifyFragment, Dialog dialog) {
        if (PatchProxy.isSupport(new Object[]{verifyFragment, dialog}, this, patchRedirect, false, "62de01afa7662b24f0c2b51f60c8463f", 4611686018427387904L, new Class[]{WithdrawVerifyPswFragment.class, Dialog.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{verifyFragment, dialog}, this, patchRedirect, false, "62de01afa7662b24f0c2b51f60c8463f", new Class[]{WithdrawVerifyPswFragment.class, Dialog.class}, Void.TYPE);
            return;
        }
        RetrievePasswordActivity.startForResult(this, 303);
        verifyFragment.setStatus(0);
    }

    /**
     * Static, so the dispatch passes null as the target. It logs the left-button click with the
     * dialog's "from" value and then closes the password fragment.
     */
    private static void onExceedLeftButtonClick(WithdrawExceedDialogInfo withdrawExceedDialogInfo, WithdrawVerifyPswFragment verifyFragment, Dialog dialog) {
        if (PatchProxy.isSupport(new Object[]{withdrawExceedDialogInfo, verifyFragment, dialog}, null, patchRedirect, true, "63952529e3a3b4d0ca5e1b7e8aa3f4b6", 4611686018427387904L, new Class[]{WithdrawExceedDialogInfo.class, WithdrawVerifyPswFragment.class, Dialog.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{withdrawExceedDialogInfo, verifyFragment, dialog}, null, patchRedirect, true, "63952529e3a3b4d0ca5e1b7e8aa3f4b6", new Class[]{WithdrawExceedDialogInfo.class, WithdrawVerifyPswFragment.class, Dialog.class}, Void.TYPE);
            return;
        }
        AnalyseUtils.logEvent("b_detvb4a8", "超出可提现额度_左按钮", new AnalyseUtils.MapBuilder().add("from", withdrawExceedDialogInfo.getFrom()).build(), AnalyseUtils.EventType.CLICK, -1);
        verifyFragment.close();
    }

    /**
     * Reads the link from the first button. This is the right index because only one non-null
     * button remained when this handler was attached.
     */
    private void onExceedSingleButtonClick(WithdrawExceedDialogInfo withdrawExceedDialogInfo, WithdrawVerifyPswFragment verifyFragment, Dialog dialog) {
        if (PatchProxy.isSupport(new Object[]{withdrawExceedDialogInfo, verifyFragment, dialog}, this, patchRedirect, false, "fc8d2193248aa02e13f2168b522edd36", 4611686018427387904L, new Class[]{WithdrawExceedDialogInfo.class, WithdrawVerifyPswFragment.class, Dialog.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{withdrawExceedDialogInfo, verifyFragment, dialog}, this, patchRedirect, false, "fc8d2193248aa02e13f2168b522edd36", new Class[]{WithdrawExceedDialogInfo.class, WithdrawVerifyPswFragment.class, Dialog.class}, Void.TYPE);
            return;
        }
        WebUtils.openUrl(this, withdrawExceedDialogInfo.getButtons().get(0).getLink());
        verifyFragment.close();
    }

    /**
     * Logs the page view for the limit dialog, tagged with its "from" value; it is attached as the
     * dialog's show listener.
     */
    private static void onExceedDialogShow(WithdrawExceedDialogInfo withdrawExceedDialogInfo, DialogInterface dialogInterface) {
        if (PatchProxy.isSupport(new Object[]{withdrawExceedDialogInfo, dialogInterface}, null, patchRedirect, true, "2ec6075cd486ba4c6e9bd8232023a4b8", 4611686018427387904L, new Class[]{WithdrawExceedDialogInfo.class, DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{withdrawExceedDialogInfo, dialogInterface}, null, patchRedirect, true, "2ec6075cd486ba4c6e9bd8232023a4b8", new Class[]{WithdrawExceedDialogInfo.class, DialogInterface.class}, Void.TYPE);
        } else {
            AnalyseUtils.logPageView("c_74ztqahd", new AnalyseUtils.MapBuilder().add("from", withdrawExceedDialogInfo.getFrom()).build());
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "bf920a3cc20d4ce946867d835753c362", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "bf920a3cc20d4ce946867d835753c362", new Class[0], Void.TYPE);
            return;
        }
        super.finish();
        // Turns off the exit animation for every finish path, including closing after the balance
        // screen is brought to the front.
        overridePendingTransition(0, 0);
    }
}
