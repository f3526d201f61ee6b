/*
 * Runs a barcode-scanning screen on top of CaptureActivity and decides what happens to each
 * decoded code. When the screen is started with the for_result extra, a decoded code goes back to
 * the caller as result_url and the screen closes. Otherwise the code is sent with a POI id to
 * BarCodeService, and the returned link is opened through UrlRouter, sometimes after a POI switch
 * and a two-second wait. A PoiPresenter, started in onCreate unless for_result is set or POI
 * updates are disabled, may supply poiInfo through onPoiLoaded, and handleBarCode then prefers it
 * over PoiManager. Lifecycle methods emit page statistics, and most methods first offer the call
 * to PatchProxy via patchRedirect and skip their own body when it takes the call.
 */
package com.meituan.retail.c.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.RetailResult;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.api.ApiServiceFactory;
import com.meituan.retail.c.android.api.BarCodeService;
import com.meituan.retail.c.android.app.poi.PoiPresenter;
import com.meituan.retail.c.android.model.BarCodeRetail;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.commerce.android.report.ImageReportIntentService;
import com.meituan.retail.commerce.android.report.ReportManager;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.ui.blg.entrance.BlgGoodsDialogActivity;
import com.meituan.retail.devtools.android.utils.DevToolHelper;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements PoiPresenter.Callback so the presenter built in initPresenter can report loading
 * progress and a chosen POI back to this screen.
 */
public class RetailCaptureActivity extends CaptureActivity
        implements PoiPresenter.Callback {
    /**
     * Static, so one value is shared by every instance; each PatchProxy check in the outer class
     * passes it, while the anonymous query callback uses its own changeQuickRedirect.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Holds the barcode query started by handleBarCode; onDestroy unsubscribes it if it is still
     * running so no reply is delivered to a destroyed screen.
     */
    private Subscription subscription;
    /**
     * Looked up once in initViews; made visible before each barcode query and hidden again in
     * onSuccess and onFailure.
     */
    private View loadingView;
    /**
     * Stays null until onPoiLoaded receives a non-null POI; while it is null, handleBarCode reads
     * the POI id from PoiManager instead.
     */
    private PoiInfo poiInfo;
    /**
     * Assigned near the end of onCreate and used only as the Context for ImageReportIntentService
     * in the query failure path.
     */
    private Context activityContext;
    private PoiPresenter presenter;
    /**
     * Filled by getPageName on its first call, so the PageKeys lookup runs once per instance.
     */
    private String pageName;
    /**
     * Read once from the for_result intent extra in onCreate; when true, every decode goes
     * straight back to the caller, and when false it goes through the server query.
     */
    private boolean forResult;
    /**
     * Frame bytes from the most recent decode, kept so that a failed query can be reported
     * together with the image; cleared in onDestroy.
     */
    private byte[] rawData;
    /**
     * Mirrors the light toggle; it starts false, so the first tap takes the switch-on branch.
     */
    private boolean lightOn;

    /**
     * POI id used for the latest query; reset and worked out again on every call of handleBarCode.
     */
    private long poiId;

    // 是否识别成功过
    private boolean decodeSuccess;

    /**
     * Sets decodeSuccess to false unless PatchProxy takes the call; onCreate sets it to false
     * again, so it is false at the start of each screen either way.
     */
    public RetailCaptureActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a457ab44734ca6980c63e73614f0486f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a457ab44734ca6980c63e73614f0486f", new Class[0], Void.TYPE);
        } else {
            this.decodeSuccess = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "4d090739f5389eecadd105a34f3b4478", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "4d090739f5389eecadd105a34f3b4478", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Android requires window features to be requested before any content is added, so this
        // call must come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it attaches to android.R.id.content and then searches
        // the window for views.
        initViews();
        forResult = getIntent().getBooleanExtra("for_result", false);
        // Because shouldSkipReport returns false in this class, this turns off no automatic
        // statistics unless a subclass overrides that check.
        sendPageStart();
        // The presenter is not started in for_result mode, where decodes never reach the server,
        // nor when AppContext reports POI updates disabled; in both cases poiInfo stays null.
        if (!forResult && !AppContext.getInstance().isPoiUpdateDisabled()) {
            initPresenter();
        }

        // Kept for the image report sent from the query failure callback in handleBarCode.
        activityContext = this;
        this.decodeSuccess = false;
    }

    private void initPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b735778f7da1599772b53bc59dcae9f4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b735778f7da1599772b53bc59dcae9f4", new Class[0], Void.TYPE);
        } else {
            // Passes this activity as the callback; setSource(2) is applied before start, so the
            // presenter has it from its first load.
            presenter = new PoiPresenter(this);
            presenter.setSource(2);
            presenter.start();
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8e7b2269dbbf9621e2ff7825842b70d7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8e7b2269dbbf9621e2ff7825842b70d7", new Class[0], Void.TYPE);
            return;
        }
        // Inflated with a null parent, so layout params are set explicitly below before the bar is
        // added to the content view.
        RelativeLayout topBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_capture_bar, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        topBar.setLayoutParams(layoutParams);
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // Added as the last child of the content view, so the bar is placed after, and drawn over,
        // the views super already put there.
        viewGroup.addView(topBar);
        topBar.findViewById(R.id.iv_back).setOnClickListener(view -> onBackClick(view));
        ImageView ivLignt = (ImageView) topBar.findViewById(R.id.iv_light);
        // The ImageView is passed along so toggleLight can set its selected state to match
        // lightOn.
        ivLignt.setOnClickListener(view -> toggleLight(ivLignt, view));

        // Searched through the whole window rather than only topBar, so this view may come from
        // the added bar or from the layout set up by super.
        loadingView = findViewById(R.id.rl_loading);
    }

    /**
     * Closes the screen without calling setResult, so a caller waiting for a result gets Android's
     * default RESULT_CANCELED and, unlike the back key, no analytics event is sent.
     */
    private void onBackClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "7e307da98e50440c3570faa8ef5ecdfa", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "7e307da98e50440c3570faa8ef5ecdfa", new Class[]{View.class}, Void.TYPE);
        } else {
            finish();
        }
    }

    /**
     * Flips lightOn, passes the new state to n.a, and sets the icon's selected state to match; the
     * first tap passes true and selects the icon, and the second passes false and clears it.
     */
    private void toggleLight(ImageView target, View host) {
        if (PatchProxy.isSupport(new Object[]{target, host}, this, patchRedirect, false, "e44051f338e9388da7bb08bfa44625a3", 4611686018427387904L, new Class[]{ImageView.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{target, host}, this, patchRedirect, false, "e44051f338e9388da7bb08bfa44625a3", new Class[]{ImageView.class, View.class}, Void.TYPE);
        } else if (!lightOn) {
            n.a(true);
            target.setSelected(true);
            lightOn = true;
        } else {
            n.a(false);
            target.setSelected(false);
            lightOn = false;
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ce2fbce0007ea01d4df758a5f0e206ba", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ce2fbce0007ea01d4df758a5f0e206ba", new Class[0], Void.TYPE);
            return;
        }
        // Runs after super on every start, so returning to this screen from a page it opened
        // reports a page view again.
        super.onStart();
        sendPageView();
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2ad586d4c5c6ea6cf44f23e020cef088", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2ad586d4c5c6ea6cf44f23e020cef088", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Page statistics values and cid are refreshed before the call with 500, the same value
        // used after an empty server reply.
        sendPageResume();
        n.a(500L);
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "7bbe20ef97d61b08638918314d40caf5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "7bbe20ef97d61b08638918314d40caf5", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1c9e4c557a2621829e1e5eba2aead79e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1c9e4c557a2621829e1e5eba2aead79e", new Class[0], Void.TYPE);
            return;
        }
        // Reports once per screen whether any decode succeeded, then cancels a pending query so
        // its callback cannot touch views of the destroyed activity, and drops the held frame
        // bytes.
        super.onDestroy();
        Map<String, Object> params = new HashMap<>();
        params.put("has_once_decode_success", decodeSuccess);
        ReportUtils.reportClick("b_02wvj8eh", params);
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        rawData = null;
    }

    /**
     * Handles a decoded code: it stores the frame, sets decodeSuccess, sends two analytics events,
     * and then either returns the code to the caller or queries the server. decode_total_time is
     * measured from preview start, so a preview that began at 1000 ms with a decode handled at
     * 3400 ms reports 2400.
     */
    @Override
    public void a(RetailResult rawResult, byte[] rawData) {
        if (PatchProxy.isSupport(new Object[]{rawResult, rawData}, this, patchRedirect, false, "74d3e9b2760bdaaffac7a3d076f4a57c", 4611686018427387904L, new Class[]{RetailResult.class, byte[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{rawResult, rawData}, this, patchRedirect, false, "74d3e9b2760bdaaffac7a3d076f4a57c", new Class[]{RetailResult.class, byte[].class}, Void.TYPE);
            return;
        }
        this.rawData = rawData;
        this.decodeSuccess = true;
        final String code = rawResult.code;
        long currentTime = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put("scan_code", code);
        params.put("decode_time", rawResult.decodeTime);
        params.put("decode_total_time", currentTime - rawResult.previewStartTime);
        ReportUtils.reportClick("b_nk8dqreu", params);

        Map<String, Object> params2 = new HashMap<>();
        params2.put("message", code);
        ReportUtils.reportView("b_sdew520v", params2);

        if (forResult) {
            finishWithResultUrl(code);
        } else {
            handleBarCode(rawResult);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (PatchProxy.isSupport(new Object[]{new Integer(keyCode), event}, this, patchRedirect, false, "fa757d865de141e800dacb3cdf509ee8", 4611686018427387904L, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(keyCode), event}, this, patchRedirect, false, "fa757d865de141e800dacb3cdf509ee8", new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        }
        // Only the back key is consumed here: it reports whether a decode has succeeded, sets
        // RESULT_CANCELED and finishes, and returns true so super never sees it; other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Map<String, Object> params = new HashMap<>();
            params.put("hasOnceDecodeSuccess", decodeSuccess);
            ReportUtils.reportClick("b_i62hm505", params);
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns the decoded text under result_url with RESULT_OK and closes. An empty or null code
     * does nothing, so the activity stays open and no result is set.
     */
    private void finishWithResultUrl(String code) {
        if (PatchProxy.isSupport(new Object[]{code}, this, patchRedirect, false, "62dd3fe1631fef4b80d52f753b3d7a5f", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{code}, this, patchRedirect, false, "62dd3fe1631fef4b80d52f753b3d7a5f", new Class[]{String.class}, Void.TYPE);
        } else if (!TextUtils.isEmpty(code)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result_url", code);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Runs the superclass handling first, then writes errorMessage to MetricsCustomLog, shows the
     * generic capture_error toast instead of the message itself, and closes the screen.
     */
    @Override
    public void a(int displayResId, String errorMessage) {
        if (PatchProxy.isSupport(new Object[]{new Integer(displayResId), errorMessage}, this, patchRedirect, false, "83cce7b410e0d74f55f770c12ba9850c", 4611686018427387904L, new Class[]{Integer.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(displayResId), errorMessage}, this, patchRedirect, false, "83cce7b410e0d74f55f770c12ba9850c", new Class[]{Integer.TYPE, String.class}, Void.TYPE);
            return;
        }
        super.a(displayResId, errorMessage);
        com.meituan.metrics.MetricsCustomLog.write(errorMessage, 2, "RetailCaptureActivity", false, true);
        ToastUtils2.show(R.string.capture_error);
        finish();
    }

    /**
     * Queries BarCodeService with the code and the chosen POI id while the loading view is shown;
     * observeOn moves the reply to the main thread, which lets the callback change views directly.
     */
    private void handleBarCode(RetailResult rawResult) {
        if (PatchProxy.isSupport(new Object[]{rawResult}, this, patchRedirect, false, "54909f9fbb70e32422da39677867fa7d", 4611686018427387904L, new Class[]{RetailResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{rawResult}, this, patchRedirect, false, "54909f9fbb70e32422da39677867fa7d", new Class[]{RetailResult.class}, Void.TYPE);
            return;
        }
        final String code = rawResult.code;
        // An empty code returns before the loading view is shown, so no query is started and
        // nothing needs hiding.
        if (TextUtils.isEmpty(code)) return;
        // Only in debug builds: a code accepted by DevToolHelper.applyMock is used as a mock and
        // closes the screen without any server query.
        if (AppContext.isDebug() && DevToolHelper.applyMock(code)) {
            ToastUtils.showMessage((Context) this, (Object) getString(R.string.mock_success));
            finish();
            return;
        }

        // A POI from the presenter wins; otherwise PoiManager's id is used, with -1 replaced by 2.
        // For example, with no presenter result, a PoiManager id of -1 sends the query with 2, and
        // an id of 15 sends it with 15.
        this.poiId = 0;
        if (poiInfo == null) {
            this.poiId = PoiManager.getInstance().getPoiId();
            if (poiId == -1) {
                poiId = 2;
            }
        } else {
            poiId = poiInfo.poiId;
        }
        // Copied into a final local because the anonymous callback captures it, and because a
        // later scan can overwrite the field before this reply arrives.
        final long currentPoiId = this.poiId;
        // Shown until onSuccess or onFailure hides it. The login branch also returns after hiding
        // it.
        loadingView.setVisibility(View.VISIBLE);
        subscription = ApiServiceFactory.getInstance().create(BarCodeService.class).queryBarCode(poiId, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<BarCodeRetail, ResponseError>() {
                    // Redirect slot for the PatchProxy checks inside this anonymous callback,
                    // separate from the outer patchRedirect.
                    public ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccess(BarCodeRetail barCodeRetail) {
                        if (PatchProxy.isSupport(new Object[]{barCodeRetail}, this, changeQuickRedirect, false, "e79afcd66b5cc1c117d68722bbc87ab5", 4611686018427387904L, new Class[]{BarCodeRetail.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{barCodeRetail}, this, changeQuickRedirect, false, "e79afcd66b5cc1c117d68722bbc87ab5", new Class[]{BarCodeRetail.class}, Void.TYPE);
                            return;
                        }
                        Logger.log("RetailCaptureActivity", "onResponse", new Object[0]);
                        loadingView.setVisibility(View.GONE);
                        // A null body counts as a success with nothing to open: the loading view
                        // is already hidden and only the call with 500 is made.
                        if (barCodeRetail == null) {
                            n.a(500L);

                        } else {
                            // One timestamp is shared by both timing fields of the sku report
                            // below, so they are measured against the same end time.
                            final long currentTime = System.currentTimeMillis();
                            Uri uri = Uri.parse(barCodeRetail.iretail);
                            // The sku report fires only when the link carries selected_sku_id; a
                            // non-numeric value is reported as -1, so 123 is sent as 123 but 12a
                            // as -1. effective_time counts from autofocus start and total_time
                            // from preview start.
                            String selectedSkuId = uri.getQueryParameter("selected_sku_id");
                            if (!StringUtils.isEmpty(selectedSkuId)) {
                                long skuId = -1;
                                if (TextUtils.isDigitsOnly(selectedSkuId)) {
                                    skuId = Long.parseLong(selectedSkuId);
                                }
                                Map<String, Object> params = new HashMap<>();
                                params.put("sku_id", skuId);
                                params.put("poi_id", currentPoiId);
                                params.put("scan_code", code);
                                params.put("effective_time", currentTime - rawResult.autoFocusStartTime);
                                params.put("total_time", currentTime - rawResult.previewStartTime);
                                ReportUtils.reportClick("b_m2uiotgo", params);
                            }
                            // A link with a bar_code parameter needs a logged-in user: login is
                            // started and this reply is dropped, and nothing here reopens the link
                            // after login.
                            if (uri.getQueryParameter("bar_code") != null
                                    && !RetailAccountManager.getInstance().isLogin()) {
                                RetailAccountManager.getInstance().login();
                                return;
                            }

                            // Appends from=scan with the right separator: item?id=7 becomes
                            // item?id=7&from=scan, and item becomes item?from=scan. Formatting
                            // with %s leaves the string unchanged.
                            String url = String.format("%s",
                                    barCodeRetail.iretail.contains("?") ? barCodeRetail.iretail + "&from=scan" : barCodeRetail.iretail + "?from=scan");
                            // No poiSwitch opens the link at once; a poiSwitch with a non-empty
                            // poiName shows its toast, switches POI, and opens the link 2000 ms
                            // later; a poiSwitch with an empty name opens the link at once without
                            // switching.
                            if (barCodeRetail.poiSwitch == null) {
                                openUrl(url);
                            } else if (!StringUtils.isEmpty(barCodeRetail.poiSwitch.poiName)) {
                                ToastUtils2.show(barCodeRetail.poiSwitch.toast, 2000);
                                PoiManager.getInstance().switchPoi(barCodeRetail.poiSwitch.poiId, "FROM_CAPTURE");
                                // The delay matches the 2000 ms toast, and url is effectively
                                // final, so the lambda can capture it.
                                AppContext.getMainHandler().postDelayed(() -> openUrl(url), 2000L); //延迟2秒跳转
                            } else {
                                openUrl(url);
                            }
                        }
                    }

                    // Opens the link with BlgGoodsDialogActivity.REQUEST_CODE so onActivityResult
                    // can recognize the reply from the opened page.
                    private void openUrl(String url) {
                        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, "49265348fadcb3cc2cfc23b6b0641fa1", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, "49265348fadcb3cc2cfc23b6b0641fa1", new Class[]{String.class}, Void.TYPE);
                        } else {
                            UrlRouter.open(RetailCaptureActivity.this, url, BlgGoodsDialogActivity.REQUEST_CODE);
                        }
                    }

                    @Override
                    public void onFailure(NetworkResponse<ResponseError> errorResponse) {
                        if (PatchProxy.isSupport(new Object[]{errorResponse}, this, changeQuickRedirect, false, "456f84023eb5b2f59cf3f2336595ea90", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{errorResponse}, this, changeQuickRedirect, false, "456f84023eb5b2f59cf3f2336595ea90", new Class[]{NetworkResponse.class}, Void.TYPE);
                            return;
                        }
                        // Hides loading, reports the failed code, uploads the frame with the POI
                        // id and the server message, then shows that message and makes the call
                        // with 1300.
                        loadingView.setVisibility(View.GONE);
                        Logger.log("RetailCaptureActivity", "onFailed", new Object[0]);
                        Map<String, Object> params = new HashMap<>();
                        params.put("scan_code", code);
                        ReportUtils.reportClick("b_4c6p8cf9", params);
                        // rawData is null before any decode and after onDestroy; the check keeps
                        // null bytes out of the upload.
                        if (rawData != null) {
                            ImageReportIntentService.startReport(activityContext, rawData, 0, currentPoiId, code, errorResponse.getMessage());
                        }
                        ToastUtils2.show(errorResponse.getMessage(), Toast.LENGTH_SHORT);
                        n.a(1300L);
                    }
                });
    }

    /**
     * Lazily computes the statistics page name with PageKeys and returns the cached value on later
     * calls.
     */
    public String getPageName() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b25ee11fdb49a75b597f0a7d8a7b1bcc", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b25ee11fdb49a75b597f0a7d8a7b1bcc", new Class[0], String.class);
        }
        if (pageName == null) {
            pageName = com.meituan.android.common.statistics.utils.PageKeys.of((Object) this);
        }

        return pageName;
    }

    /**
     * Reports a page view with the page name and the fixed cid unless shouldSkipReport says
     * otherwise; since that returns false here, every onStart reports one.
     */
    private void sendPageView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1dbb1542ed20d96feb0a91a98b8efda3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1dbb1542ed20d96feb0a91a98b8efda3", new Class[0], Void.TYPE);
            return;
        }
        if (!shouldSkipReport()) {
            ReportManager.getInstance().reportPageView(getPageName(), getPageCid());
        }
    }

    /**
     * Only when shouldSkipReport is true does it switch off automatic page-view and duration
     * tracking for this page name.
     */
    private void sendPageStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0adc54ea4cadfbfeb9a22d98fe8c76c8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0adc54ea4cadfbfeb9a22d98fe8c76c8", new Class[0], Void.TYPE);
            return;
        }
        if (shouldSkipReport()) {
            String pageName = getPageName();
            com.meituan.android.common.statistics.PageStatistics.disableAutoPageView(pageName);
            com.meituan.android.common.statistics.PageStatistics.disableAutoPageDuration(pageName);
        }
    }

    /**
     * Pushes page params and cid to PageStatistics under the page name; getPageCid is a non-empty
     * constant here, so the branch runs on every resume.
     */
    private void sendPageResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5eccc77553e74ec5d557440039397f5c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5eccc77553e74ec5d557440039397f5c", new Class[0], Void.TYPE);
            return;
        }
        if (!TextUtils.isEmpty(getPageCid())) {
            String pageName = getPageName();
            com.meituan.android.common.statistics.PageStatistics.setValLab(pageName, getPageParams());
            com.meituan.android.common.statistics.PageStatistics.setCid(pageName, getPageCid());
        }
    }

    @NonNull
    public String getPageCid() {
        return "c_e54r69s3";
    }

    /**
     * Built fresh on each call from PoiManager, so the values reflect any POI switch made by
     * onPoiLoaded or by a scan.
     */
    @Nullable
    public HashMap<String, Object> getPageParams() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e65f590448ee867da536d901fbd44c9c", 4611686018427387904L, new Class[0], HashMap.class)) {
            return (HashMap) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e65f590448ee867da536d901fbd44c9c", new Class[0], HashMap.class);
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("poi_id", PoiManager.getInstance().getPoiId());
        result.put("stockPoiIds", PoiManager.getInstance().getStockPoiIds());

        return result;
    }

    /**
     * Returns false here; overriding it to return true turns off both the manual page-view report
     * and the automatic page-view and duration tracking.
     */
    public boolean shouldSkipReport() {
        return false;
    }

    /**
     * Takes no action on load start or end; only onPoiLoaded changes state.
     */
    @Override
    public void onPoiLoadStart() {

    }

    /**
     * Gives the presenter this activity as its Context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPoiLoadEnd() {

    }

    /**
     * Stores a non-null POI for later queries and switches PoiManager to it. The old id is read
     * first, so a toast appears only on a real change: an old id of 10 with a new one of 12 shows
     * it, while 12 with 12 switches silently. A null POI changes nothing.
     */
    @Override
    public void onPoiLoaded(boolean posTipShow, PoiInfo poiInfo) {
        if (PatchProxy.isSupport(new Object[]{new Byte(posTipShow ? (byte) 1 : (byte) 0), poiInfo}, this, patchRedirect, false, "dda2b75db6af7b5c116a63f3ed2ec71b", 4611686018427387904L, new Class[]{Boolean.TYPE, PoiInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(posTipShow ? (byte) 1 : (byte) 0), poiInfo}, this, patchRedirect, false, "dda2b75db6af7b5c116a63f3ed2ec71b", new Class[]{Boolean.TYPE, PoiInfo.class}, Void.TYPE);
            return;
        }
        long oldPoiId = PoiManager.getInstance().getPoiId();
        if (poiInfo != null) {
            this.poiInfo = poiInfo;
            PoiManager.getInstance().switchPoi(poiInfo.poiId, "FROM_CAPTURE");
            if (poiInfo.poiId != oldPoiId) {
                ToastUtils2.showInfo(getString(R.string.blg_poi_switch_toast, poiInfo.poiName), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, "30cdf0bfd9dad6b076909275de99b617", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, "30cdf0bfd9dad6b076909275de99b617", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("RetailCaptureActivity", "onActivityResult:" + requestCode, new Object[0]);
        // Closes the scanner only when the page started by openUrl returns result code 5; any
        // other request or result leaves the scanning screen open.
        if (requestCode == BlgGoodsDialogActivity.REQUEST_CODE && resultCode == 5) {
            finish();
        }
    }

}
