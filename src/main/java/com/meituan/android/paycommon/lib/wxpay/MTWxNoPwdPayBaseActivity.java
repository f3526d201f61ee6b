/*
 * An activity base that opens WeChat's password-free payment and then reports whether it was
 * switched on. An optional guide popup built from `guide` leads to `goToWechatToOpenNoPswPay`,
 * which resets the polling state, marks that a return from WeChat is awaited and sends an
 * `OpenWebview` request. When the activity resumes, `onResume` shows progress and starts a polling
 * round: up to `MAX_LOOP` status queries, 1.5 s apart, driven by `pollHandler`. `onRequestSuccess`
 * and `onRequestFailed` collect the answers in `results`. Once a success arrives or `MAX_LOOP`
 * answers are in, `resolveResults` shows one success or fail dialog. Subclasses supply the network
 * call, the URL and empty hooks that are called at each step.
 */
package com.meituan.android.paycommon.lib.wxpay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.dialog.PayDialog;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.retrofit.PayBaseCallback;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;
import com.meituan.android.paybase.utils.WebUtils;
import com.meituan.android.paycommon.lib.R;
import com.meituan.android.paycommon.lib.wxpay.bean.WechatPayWithoutPswGuide;
import com.meituan.android.paycommon.lib.wxpay.bean.WechatPayWithoutPswResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The activity passes itself as the `PayBaseCallback` to `startRequest`, so every network answer
 * for both request codes comes back to the `onRequest*` methods below.
 */
public abstract class MTWxNoPwdPayBaseActivity extends PayBaseActivity implements PayBaseCallback {

    /**
     * Every method first asks `PatchProxy` with this field. When it reports support, the call is
     * handed to `accessDispatch` and the method's own body is skipped; methods that return a value
     * return the dispatched result instead.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Request code for the status queries of a polling round; their answers are added to
     * `results`.
     */
    private static final int REQUEST_CODE_QUERY_NO_PWD_BIND = 31;
    /**
     * Request code for the one-shot request sent by `requestOpenResult(false)`. Its answer goes
     * straight to a dialog, with no polling and no entry in `results`.
     */
    private static final int REQUEST_CODE_OPEN_NO_PWD_BIND = 345;
    /**
     * Message code of the delayed poll tick that `pollHandler` turns into the next query.
     */
    private static final int MTPAY_LOADING_EVENT = 3;
    /**
     * Caps a round twice: at most this many queries are sent (checked against `totalRequest`), and
     * this many collected answers without a success end the round as failed.
     */
    private static final int MAX_LOOP = 3;

    @MTPaySuppressFBWarnings("NP_UNWRITTEN_PUBLIC_OR_PROTECTED_FIELD")
    protected String sessionId;
    @MTPaySuppressFBWarnings("NP_UNWRITTEN_PUBLIC_OR_PROTECTED_FIELD")
    protected String payToken;

    /**
     * Set only in `onResume` after a return from WeChat, and cleared when a result dialog is
     * shown. While it is false, both show-dialog methods return at once, so each return yields at
     * most one result dialog.
     */
    @MTPayNeedToPersist
    private boolean needShowDialog;
    @MTPaySuppressFBWarnings("NP_UNWRITTEN_PUBLIC_OR_PROTECTED_FIELD")
    protected WechatPayWithoutPswGuide guide;

    /**
     * Non-null while the guide popup is up; this keeps `showWechatGuideDialog` from stacking a
     * second popup. It is cleared on every dismissal path.
     */
    private PopupWindow guidePopup;
    /**
     * While this holds a dialog, both show-dialog methods return early, so no second result dialog
     * is built over it.
     */
    private Dialog resultDialog;

    /**
     * Set just before the request goes to WeChat and consumed by the next `onResume`, which starts
     * polling only when this is true.
     */
    @MTPayNeedToPersist
    protected boolean waitingWechatReturn;

    /**
     * True while the current round is still open. It turns false when the round is resolved, which
     * stops further queries and keeps later answers from resolving the round a second time.
     */
    @MTPayNeedToPersist
    protected boolean needRequest;
    /**
     * Answers of the current round in arrival order, with failures stored as `buildFailResult()`
     * entries; `resetState` empties the list.
     */
    protected List<WechatPayWithoutPswResult> results;
    /**
     * Counts queries sent in this round, not answers received; answers can arrive after the next
     * query has already gone out.
     */
    @MTPayNeedToPersist
    protected int totalRequest;

    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * activity. Each `MTPAY_LOADING_EVENT` it handles sends one more query.
     */
    @SuppressLint("HandlerLeak")
    protected Handler pollHandler;

    public MTWxNoPwdPayBaseActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "026d40f9bc5a3e7815641441cb36b187", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "026d40f9bc5a3e7815641441cb36b187", new Class[0], Void.TYPE);
            return;
        }
        // Starting state: no pending return from WeChat and an empty round ready to poll.
        waitingWechatReturn = false;
        needRequest = true;
        results = new ArrayList<>();
        totalRequest = 0;
        pollHandler = new Handler() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, "0cda97c3eea9ced383f25d70abb96d0b", 4611686018427387904L, new Class[]{Message.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, "0cda97c3eea9ced383f25d70abb96d0b", new Class[]{Message.class}, Void.TYPE);
                    return;
                }
                super.handleMessage(msg);

                // Each tick calls `requestOpenResult(true)`, which posts the next tick itself, so
                // the loop continues until that method's guard stops it.
                if (msg.what == MTPAY_LOADING_EVENT) {
                    requestOpenResult(true);
                }
            }
        };
    }

    /**
     * @param requestCode 网络请求标志
     * @param operator    网络请求回调
     */
    public abstract void startRequest(PayBaseCallback operator, int requestCode);

    public String getPayType() {
        return "pay";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "a39a44413ce6fcec831e6c0df0e40d0d", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "a39a44413ce6fcec831e6c0df0e40d0d", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
    }

    public void goToWechatToOpenNoPswPay() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b9dbb10d098aff63a413c4d9339dd2e3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b9dbb10d098aff63a413c4d9339dd2e3", new Class[0], Void.TYPE);
            return;
        }

        // When `getPayUrl()` is empty, the request is sent with its `url` left unset.
        OpenWebview.Req req = new OpenWebview.Req();
        if (!TextUtils.isEmpty(getPayUrl())) {
            req.url = getPayUrl();
        }

        // When no API object is available, nothing is sent and nothing is logged.
        IWXAPI wxapi = WxApiProvider.getWxApi(getApplicationContext());
        if (wxapi != null) {
            if (wxapi.isWXAppInstalled()) {
                // The flag and the reset come before `sendReq`, so the `onResume` that follows the
                // trip to WeChat finds a fresh round and knows to poll.
                waitingWechatReturn = true;
                resetState();
                wxapi.sendReq(req);
            } else {
                ToastUtils.showToast(this, getString(R.string.paycommon__wechat__not_installed));
            }
            // This calls `isWXAppInstalled()` a second time, so the log covers both the installed
            // and the not-installed branch.
            AnalyseUtils.logEvent("MTWxNoPwdPayBaseActivity", "goToWechatToOpenNoPswPay", "isWXAppInstalled:" + wxapi.isWXAppInstalled(), null);
        }
    }

    /**
     * Supplies the URL put into the WeChat request; an empty value leaves the URL unset.
     */
    public abstract String getPayUrl();

    @MTPaySuppressFBWarnings("NP_UNWRITTEN_PUBLIC_OR_PROTECTED_FIELD")
    public void showWechatGuideDialog() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e74f0057670fb072b9874aaa110313ec", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e74f0057670fb072b9874aaa110313ec", new Class[0], Void.TYPE);
            return;
        }
        // Without guide data there is nothing to fill the popup with, so nothing is shown.
        if (guide == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated on every call; it is only used when the guard below lets a new
        // popup be created.
        View layout = inflater.inflate(R.layout.paycommon__open_wechatpaywithoutpsw_guide_layout, null);

        // A popup is created only when none is showing and the activity is neither finishing nor
        // destroyed.
        if (guidePopup == null && !isFinishing() && !isActivityDestroyed()) {
            guidePopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Covers dismissals that do not go through the buttons, such as those the popup
            // handles itself; clearing the field lets the guide be shown again.
            guidePopup.setOnDismissListener(() -> {
                guidePopup = null;
                onGuideDismissed();
            });
            guidePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            TextView tipTextView = (TextView) layout.findViewById(R.id.wx_nopass_tip_text);
            tipTextView.setText(guide.getTip());
            TextView limitTextView = (TextView) layout.findViewById(R.id.limit_text);
            limitTextView.setText(guide.getLimit());
            TextView agreementPrefixTextView = (TextView) layout.findViewById(R.id.agreement_prefix);
            agreementPrefixTextView.setText(guide.getContractPrefix());
            TextView agreementNameTextView = (TextView) layout.findViewById(R.id.agreement_name);
            agreementNameTextView.setText(guide.getContractName());
            // The agreement name opens the contract URL; the two buttons share the dismissal steps
            // but lead to different hooks.
            layout.findViewById(R.id.agreement_name).setOnClickListener(this::openContract);
            layout.findViewById(R.id.btn_cancel).setOnClickListener(this::onGuideCancelClick);
            layout.findViewById(R.id.btn_ok).setOnClickListener(this::onGuideConfirmClick);

            AnalyseUtils.logEvent("MTWxNoPwdPayBaseActivity", "showWechatGuideDialog", "", null);
        }
    }

    private void openContract(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "5463f1cfb8dd3114e48b3b10d60f9bdc", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "5463f1cfb8dd3114e48b3b10d60f9bdc", new Class[]{View.class}, Void.TYPE);
            return;
        }

        // An empty contract URL makes the tap do nothing.
        if (!TextUtils.isEmpty(guide.getContractUrl())) {
            WebUtils.openUrl(this, guide.getContractUrl());
        }
    }

    private void onGuideCancelClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "4293ab75e2ad6922a61d89d33d30e489", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "4293ab75e2ad6922a61d89d33d30e489", new Class[]{View.class}, Void.TYPE);
            return;
        }

        // The listener is removed before `dismiss()`, so `onGuideDismissed` runs once, from the
        // line below, rather than twice.
        guidePopup.setOnDismissListener(null);
        guidePopup.dismiss();
        guidePopup = null;
        onGuideDismissed();
    }

    private void onGuideConfirmClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "0e58b5620d1d96d0d03bfa375d63b1d1", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "0e58b5620d1d96d0d03bfa375d63b1d1", new Class[]{View.class}, Void.TYPE);
            return;
        }

        // The listener is removed so that confirming does not count as a plain dismissal. The user
        // goes to WeChat first, and only then is `onGuideProceed` called.
        guidePopup.setOnDismissListener(null);
        guidePopup.dismiss();
        guidePopup = null;
        goToWechatToOpenNoPswPay();
        onGuideProceed();
    }

    /**
     * With `require` true, sends one status query of a polling round and schedules the next tick.
     * With `require` false, sends the one-shot open request instead.
     */
    public void requestOpenResult(boolean require) {
        if (PatchProxy.isSupport(new Object[]{Byte.valueOf(require ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "a1a2d138d96d8a3453d2e2d6b2d77476", 4611686018427387904L, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Byte.valueOf(require ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "a1a2d138d96d8a3453d2e2d6b2d77476", new Class[]{boolean.class}, Void.TYPE);
            return;
        }

        if (require) {
            AnalyseUtils.logEvent("MTWxNoPwdPayBaseActivity", "requestForOpenWehatPayWithoutPswResult",
                    AnalyseUtils.joinParams(new String[]{"needRequest:" + needRequest, "totalRequest:" + totalRequest}), null);

            // Trace from `onResume`: `totalRequest` 0 sends query 1 and becomes 1. The ticks at
            // 1.5 s and 3 s send queries 2 and 3, leaving `totalRequest` at 3. The tick at 4.5 s
            // fails the test (3 <= 2), so no query and no new tick follow. A closed round also
            // stops the loop here.
            if (needRequest && totalRequest <= MAX_LOOP - 1) {
                startRequest(this, REQUEST_CODE_QUERY_NO_PWD_BIND);
                totalRequest++;
                pollHandler.sendEmptyMessageDelayed(MTPAY_LOADING_EVENT, 1500L);
            }
        } else {
            // No counter, tick or `needRequest` check on this path; its answer is handled apart in
            // `onRequestSuccess` and `onRequestFailed`.
            startRequest(this, REQUEST_CODE_OPEN_NO_PWD_BIND);
        }
    }

    /**
     * 显示三方免密开通成功
     */
    public void showOpenSuccessDialog(WechatPayWithoutPswResult result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, "398a08902aba69df5897cf68908c07e4", 4611686018427387904L, new Class[]{WechatPayWithoutPswResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, patchRedirect, false, "398a08902aba69df5897cf68908c07e4", new Class[]{WechatPayWithoutPswResult.class}, Void.TYPE);
            return;
        }

        // Both guards matter: `needShowDialog` limits result dialogs to one per return from
        // WeChat, and `resultDialog` keeps one from being built over another.
        if (resultDialog != null || !needShowDialog || isFinishing() || isActivityDestroyed()) {
            return;
        }

        PayDialog.Builder dialogBuilder = new PayDialog.Builder(MTWxNoPwdPayBaseActivity.this);
        resultDialog = dialogBuilder.setTitle(result.getTitle())
                .setMessage(result.getContent())
                .setConfirmButton("知道了", this::onSuccessDialogDismissed)
                .create();
        resultDialog.show();
        // Cleared only after the dialog is shown, so a call that hits one of the guards leaves the
        // flag armed.
        needShowDialog = false;

        AnalyseUtils.logEvent("MTWxNoPwdPayBaseActivity", "showOpenWechatPayWithoutPswSuccessDialog", "", null);
    }

    private void onSuccessDialogDismissed(Dialog dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, "b78d0f87e6afac83603733cc1bfa1a1f", 4611686018427387904L, new Class[]{Dialog.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, patchRedirect, false, "b78d0f87e6afac83603733cc1bfa1a1f", new Class[]{Dialog.class}, Void.TYPE);
            return;
        }

        // Tapping the confirm button closes the dialog and then hands control to the
        // `onDialogClosed` hook.
        resultDialog.dismiss();
        onDialogClosed();
    }

    /**
     * 显示三方免密开通失败
     */
    public void showOpenFailDialog(WechatPayWithoutPswResult result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, "794ab813d23b2d946e072b315d1e52be", 4611686018427387904L, new Class[]{WechatPayWithoutPswResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, patchRedirect, false, "794ab813d23b2d946e072b315d1e52be", new Class[]{WechatPayWithoutPswResult.class}, Void.TYPE);
            return;
        }

        if (resultDialog != null || !needShowDialog || isFinishing() || isActivityDestroyed()) {
            return;
        }

        PayDialog.Builder dialogBuilder = new PayDialog.Builder(MTWxNoPwdPayBaseActivity.this);
        resultDialog = dialogBuilder.setTitle(result.getTitle())
                .setMessage(result.getContent())
                .setConfirmButton("知道了", this::onFailDialogDismissed)
                .create();
        resultDialog.show();
        needShowDialog = false;

        AnalyseUtils.logEvent("MTWxNoPwdPayBaseActivity", "showOpenWechatPayWithoutPswFailDialog", "", null);
    }

    private void onFailDialogDismissed(Dialog dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, "9e0979b9773a2d1882899c0042bc09a4", 4611686018427387904L, new Class[]{Dialog.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, patchRedirect, false, "9e0979b9773a2d1882899c0042bc09a4", new Class[]{Dialog.class}, Void.TYPE);
            return;
        }

        // Same closing path as the success dialog; subclasses cannot tell the two apart through
        // `onDialogClosed`.
        resultDialog.dismiss();
        onDialogClosed();
    }

    /**
     * Empty hook called when the guide closes without the user going to WeChat.
     */
    public void onGuideDismissed() {
    }

    /**
     * Empty hook called after the guide's confirm button has sent the user to WeChat.
     */
    public void onGuideProceed() {
    }

    public void onOpenSuccess() {
    }

    /**
     * Empty hook called after the user closes a success or fail result dialog.
     */
    public void onDialogClosed() {
    }

    /**
     * Start and end of a request need no handling here; subclasses can override them.
     */
    @Override
    public void onRequestStart(int requestCode) {

    }

    @Override
    public void onRequestEnd(int requestCode) {

    }

    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(requestCode), result}, this, patchRedirect, false, "9df18b7de1163e3154287ae4cb7335d7", 4611686018427387904L, new Class[]{int.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(requestCode), result}, this, patchRedirect, false, "9df18b7de1163e3154287ae4cb7335d7", new Class[]{int.class, Object.class}, Void.TYPE);
            return;
        }

        // Answers of any other type are not added, so they do not count toward `MAX_LOOP`.
        if (requestCode == REQUEST_CODE_QUERY_NO_PWD_BIND) {
            if (result instanceof WechatPayWithoutPswResult) {
                WechatPayWithoutPswResult wechatPayWithoutPswResult = (WechatPayWithoutPswResult) result;
                results.add(wechatPayWithoutPswResult);
                // Example: answers fail then success resolve at the second answer. Three fails
                // resolve at the third. A success that arrives after resolution is still added but
                // changes nothing, because `needRequest` is already false.
                if (needRequest && (wechatPayWithoutPswResult.isResult() || results.size() == MAX_LOOP)) {
                    needRequest = false;
                    resolveResults();
                }
            }
        } else if (requestCode == REQUEST_CODE_OPEN_NO_PWD_BIND) {
            // The open request's answer ends any progress shown and picks the dialog from the
            // answer's own flag.
            hideProgress();
            if (result instanceof WechatPayWithoutPswResult) {
                WechatPayWithoutPswResult result1 = (WechatPayWithoutPswResult) result;
                if (result1.isResult()) {
                    showOpenSuccessDialog(result1);
                } else {
                    showOpenFailDialog(result1);
                }
            }
        }
    }

    @Override
    public void onRequestFailed(int requestCode, Exception exception) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(requestCode), exception}, this, patchRedirect, false, "7b474eacb584b5b5f63c1873ec02eda1", 4611686018427387904L, new Class[]{int.class, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(requestCode), exception}, this, patchRedirect, false, "7b474eacb584b5b5f63c1873ec02eda1", new Class[]{int.class, Exception.class}, Void.TYPE);
            return;
        }

        if (requestCode == REQUEST_CODE_QUERY_NO_PWD_BIND) {
            // A failed query still counts toward `MAX_LOOP`, so three network errors end the round
            // with a fail dialog built from default strings.
            results.add(buildFailResult());
            // When needRequest is already false, the outcome was decided before, so nothing is
            // resolved again.
            if (needRequest && results.size() == MAX_LOOP) {
                needRequest = false;
                resolveResults();
            }
        } else if (requestCode == REQUEST_CODE_OPEN_NO_PWD_BIND) {
            hideProgress();
            showOpenFailDialog(buildFailResult());
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "de49f795110b3fca14b860922befbb10", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "de49f795110b3fca14b860922befbb10", new Class[0], Void.TYPE);
            return;
        }

        // Progress is shown before the first query; `resolveResults` hides it later.
        // `needShowDialog` is armed here so that the round's outcome can show a dialog.
        if (waitingWechatReturn && shouldCheckOnResume()) {
            showProgress(true, ProcessType.COMMON_PAY, null);
            requestOpenResult(true);
            waitingWechatReturn = false;
            needShowDialog = true;
        }
        super.onResume();
    }

    /**
     * Closes a round: hides progress, then shows the first success found, or else the most recent
     * answer as a failure.
     */
    private void resolveResults() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1a8f36e4aff8ec08a058d66c943dc53a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1a8f36e4aff8ec08a058d66c943dc53a", new Class[0], Void.TYPE);
            return;
        }

        hideProgress();
        // Example: `results` = [fail, success, fail] gives index 1, so the success dialog is shown
        // even though a later answer failed.
        int index = findSuccessIndex(results);
        if (index != -1) {
            onResultFound();
            WechatPayWithoutPswResult payWithoutPswResult = results.get(index);
            if (payWithoutPswResult != null) {
                showOpenSuccessDialog(payWithoutPswResult);
            }
        } else {
            // This branch is reached only with answers collected, because it runs only after an
            // answer has been added, so the list is not empty here.
            WechatPayWithoutPswResult payWithoutPswResult = results.get(results.size() - 1);
            if (payWithoutPswResult != null) {
                showOpenFailDialog(payWithoutPswResult);
            }
        }
    }

    /**
     * Returns the index of the first entry whose `isResult()` is true. Null entries are skipped,
     * and an empty list or one with no success gives -1.
     */
    public int findSuccessIndex(List<WechatPayWithoutPswResult> results) {
        if (PatchProxy.isSupport(new Object[]{results}, this, patchRedirect, false, "2429b5945e83449c71e0e8f057cee647", 4611686018427387904L, new Class[]{List.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{results}, this, patchRedirect, false, "2429b5945e83449c71e0e8f057cee647", new Class[]{List.class}, Integer.TYPE)).intValue();
        }

        if (!CollectionUtils.isEmpty((Collection<?>) results)) {
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i) == null) {
                    continue;
                }
                if (results.get(i).isResult()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Empty hook called when a round found a success, before the success dialog is attempted; it
     * runs even if that dialog is then suppressed.
     */
    public void onResultFound() {

    }

    /**
     * Subclasses can return false so that coming back to the activity does not start polling.
     */
    public boolean shouldCheckOnResume() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2828d6a5fdbcaafba6aca5f44e5a5c8f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2828d6a5fdbcaafba6aca5f44e5a5c8f", new Class[0], Void.TYPE);
            return;
        }

        // Removing pending ticks keeps `pollHandler` from sending queries for a destroyed
        // activity.
        pollHandler.removeMessages(MTPAY_LOADING_EVENT);
        super.onDestroy();
        if (guidePopup != null) {
            // The listener is removed so that teardown does not report `onGuideDismissed`.
            guidePopup.setOnDismissListener(null);
            guidePopup.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (getProgressDialog() != null) {
            getProgressDialog().dismiss();
        }
    }

    /**
     * Builds the answer used for network failures. It is marked as not open, so `findSuccessIndex`
     * never picks it, and its text comes from the default fail strings.
     */
    public WechatPayWithoutPswResult buildFailResult() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d190fabbfe20e7b717cbf15d9b1d8978", 4611686018427387904L, new Class[0], WechatPayWithoutPswResult.class)) {
            return (WechatPayWithoutPswResult) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d190fabbfe20e7b717cbf15d9b1d8978", new Class[0], WechatPayWithoutPswResult.class);
        }

        WechatPayWithoutPswResult result = new WechatPayWithoutPswResult();
        result.setIsWechatPayWithoutPswOpen(false);
        result.setContent(getString(R.string.paycommon__wechat__open_fail_default_text));
        result.setTitle(getString(R.string.paycommon__wechat__open_fail_default_title));
        return result;
    }

    /**
     * Opens a fresh round: the next query starts at count 0 and resolution is allowed again. It
     * must run before polling begins, or a previous round's answers and counter would carry over.
     */
    public void resetState() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "856ce60bbf8c1f2ceeecf4b70bc59d84", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "856ce60bbf8c1f2ceeecf4b70bc59d84", new Class[0], Void.TYPE);
            return;
        }

        needRequest = true;
        totalRequest = 0;
        results.clear();
    }
}
