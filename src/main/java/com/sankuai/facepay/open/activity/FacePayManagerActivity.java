/*
 * Management screen for opening face pay. On every onResume it asks the server for the current
 * status through FacePayOpenService, and the reply, delivered through the IRequestCallback methods
 * with request code 10131, sets the action button text and the visibility of the shop entry before
 * being kept in status. The action button passes that status and the scene query parameter to
 * FacePayOpenResultManagerActivity for a result, and onActivityResult turns the returned code into
 * a success toast. A failed load shows an error view whose retry sets showNetErrorToast, so only
 * retried requests show the progress dialog and a network-error toast; onRequestFinal clears the
 * flag and hides the dialog.
 */
package com.sankuai.facepay.open.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.android.paybase.retrofit.IRequestCallback;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.UriUtils;
import com.meituan.android.paybase.widgets.error.ErrorView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.facepay.activity.base.FacePayBaseActivity;
import com.sankuai.facepay.network.ServiceFactory;
import com.sankuai.facepay.open.R;
import com.sankuai.facepay.open.bean.FacePayStatus;
import com.sankuai.facepay.open.dialog.ShopListDialog;
import com.sankuai.facepay.open.retrofit.FacePayOpenService;

import java.util.Collection;
import java.util.HashMap;

/**
 * Description : facepay open management page
 */
public class FacePayManagerActivity extends FacePayBaseActivity implements View.OnClickListener, IRequestCallback {

    /**
     * Patch hook used as in the base class; the anonymous retry listener has its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int UNSET_SCENE = 0;
    public static final int UNSET_STATUS = 0;
    /**
     * Request code for the screen started by openResultActivity; onActivityResult reacts only to
     * this code.
     */
    private static final int RESULT_REQUEST_CODE = 10121;

    /**
     * Request code for the status call; requestFacePayStatus passes the same value as the literal
     * 10131, and onRequestSuccess ignores other codes.
     */
    private static final int STATUS_REQUEST_CODE = 10131;

    private Button actionButton;

    /**
     * Last status received; it stays null until the first successful load, and the action button
     * will not proceed while it is null.
     */
    private FacePayStatus status;

    private View checkShopView;

    /**
     * Created on the first failure and reused for later ones.
     */
    private ErrorView.RetryListener retryCallback;

    /**
     * Built on the first tap of the shop entry and reused, with its list refreshed before each
     * show.
     */
    private ShopListDialog shopListDialog;

    /**
     * False for the automatic load from onResume; true only for a request started by the error
     * view's retry, until onRequestFinal resets it.
     */
    private boolean showNetErrorToast;

    /**
     * Stays null when the launch intent has no data URI or the URI has no scene parameter; it is
     * sent with the page params and to the result screen.
     */
    private String scene;

    public FacePayManagerActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "aecb61e0c4fb57c0898660c087ac8ea0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "aecb61e0c4fb57c0898660c087ac8ea0", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "a8a9203120a091c580f10e2897436e6e", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "a8a9203120a091c580f10e2897436e6e", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.facepayopen__face_pay_manager);
            Uri uri = getIntent().getData();
            if (uri != null) {
                scene = uri.getQueryParameter("scene");
            }

            actionButton = (Button) findViewById(R.id.facepay_manager_action_btn);
            checkShopView = findViewById(R.id.facepay_strategy_check_shop);

            // Both views share this activity's onClick, which tells them apart by id.
            actionButton.setOnClickListener(this);
            checkShopView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "7ee22f8c9afa3fa2b4d6ec7093919127", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "7ee22f8c9afa3fa2b4d6ec7093919127", new Class[]{View.class}, Void.TYPE);
        } else {
            int id = v.getId();
            if (id == R.id.facepay_manager_action_btn) {
                // The click event carries the current time in milliseconds as a string attribute.
                AnalyseUtils.logEvent("b_g9otazgl", "点击刷脸开通首页刷脸支付项", new AnalyseUtils.MapBuilder().add("time", System.currentTimeMillis() + "").build(), AnalyseUtils.EventType.CLICK, -1);
                // Opening the result screen needs a loaded status; without one a network-error
                // toast is shown, since status is only set by a successful load.
                if (status != null) {
                    openResultActivity();
                } else {
                    ToastUtils.showToast((Context) this, (Object) getString(R.string.face_pay_net_error));
                }
            } else if (id == R.id.facepay_strategy_check_shop) {
                AnalyseUtils.logEvent("b_l3qa1vro", "点击查看门店", new AnalyseUtils.MapBuilder().build(), AnalyseUtils.EventType.CLICK, -1);
                // The dialog is created lazily with the pop-window theme and kept for later taps.
                if (shopListDialog == null) {
                    shopListDialog = new ShopListDialog(this, R.style.facepayopen__popWindowDialogTheme);
                }

                // The shop list is taken from the current status; onRequestSuccess hides this
                // entry when the loaded status has no shops.
                shopListDialog.setShopList(status.getShopList());
                shopListDialog.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (PatchProxy.isSupport(new Object[]{menu}, this, changeQuickRedirect, false, "79159052bd7a315f184c5bdff6f7f673", 4611686018427387904L, new Class[]{Menu.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{menu}, this, changeQuickRedirect, false, "79159052bd7a315f184c5bdff6f7f673", new Class[]{Menu.class}, Boolean.TYPE);
        } else {
            // Adds the common-question item whose tap onOptionsItemSelected handles.
            getMenuInflater().inflate(R.menu.facepayopen__common_question_menu, menu);
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "665ea35c80854938c383f765943d37a3", 4611686018427387904L, new Class[]{MenuItem.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "665ea35c80854938c383f765943d37a3", new Class[]{MenuItem.class}, Boolean.TYPE);
        } else {
            if (item.getItemId() == R.id.facepay_question) {
                AnalyseUtils.logEvent("b_so2ja2e2", "点击常见问题", new AnalyseUtils.MapBuilder().build(), AnalyseUtils.EventType.CLICK, -1);
                // The feedback link comes from the loaded status, so before the first successful
                // load, or when the link is empty, the tap only logs the event.
                if (status != null && !TextUtils.isEmpty(status.getUserFeedbackLink())) {
                    UriUtils.open(this, status.getUserFeedbackLink());
                }
            }
            // Always defers to the superclass, even after handling the question item, so the
            // superclass decides the returned value.
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, Object o) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), o}, this, changeQuickRedirect, false, "a55dad56eb5452e87649418fc9028534", 4611686018427387904L, new Class[]{Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), o}, this, changeQuickRedirect, false, "a55dad56eb5452e87649418fc9028534", new Class[]{Integer.TYPE, Object.class}, Void.TYPE);
        } else if (requestCode == STATUS_REQUEST_CODE) {
            // The local shadows the field, which is replaced only after the views are updated; a
            // null reply leaves the previous status and views as they were.
            FacePayStatus status = (FacePayStatus) o;
            if (status != null) {
                hideErrorView();
                actionButton.setVisibility(View.VISIBLE);
                // An onOff of 0 selects the open-now label, and any other value selects the
                // check-settings label.
                if (status.getOnOff() == 0) {
                    actionButton.setText(R.string.facepay_open_right_now);
                } else {
                    actionButton.setText(R.string.facepay_open_check_setting);
                }

                // An empty shop list hides the view-shops entry; otherwise it is shown.
                if (CollectionUtils.isEmpty((Collection) status.getShopList())) {
                    checkShopView.setVisibility(View.GONE);
                } else {
                    checkShopView.setVisibility(View.VISIBLE);
                }

                this.status = status;
            }
        }
    }

    @Override
    public void onRequestException(int requestCode, Exception e) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), e}, this, changeQuickRedirect, false, "b85652c557e7b3d335f677cae5089c9d", 4611686018427387904L, new Class[]{Integer.TYPE, Exception.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), e}, this, changeQuickRedirect, false, "b85652c557e7b3d335f677cae5089c9d", new Class[]{Integer.TYPE, Exception.class}, Void.TYPE);
        } else {
            // The toast appears only for retried requests, so the first load's failure shows just
            // the error view.
            if (showNetErrorToast) {
                ToastUtils.showToast((Context) this, (Object) getString(R.string.face_pay_net_error));
            }
            if (retryCallback == null) {
                // One listener is created and reused. Its retry marks the next request as started
                // from the error view, so that request shows progress and, on failure, the toast.
                retryCallback = new ErrorView.RetryListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onRetry() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fba1ad3e9e4114f201a7be5c6fd0d06e", 4611686018427387904L, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fba1ad3e9e4114f201a7be5c6fd0d06e", new Class[0], Void.TYPE);
                        } else {
                            showNetErrorToast = true;
                            requestFacePayStatus();
                        }
                    }
                };
            }
            // The error view is shown on every failure, whatever the request code.
            showErrorView(retryCallback);
        }
    }

    @Override
    public void onRequestFinal(int requestCode) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode)}, this, changeQuickRedirect, false, "3ccdc9be565db26584a4b216293ae802", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode)}, this, changeQuickRedirect, false, "3ccdc9be565db26584a4b216293ae802", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Reset so later automatic loads from onResume run without progress or toast;
            // hideProgress does nothing when no dialog is showing.
            showNetErrorToast = false;
            hideProgress();
        }
    }

    @Override
    public void onRequestStart(int requestCode) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode)}, this, changeQuickRedirect, false, "5f74e234920a5ccb7fab3079c413fa80", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode)}, this, changeQuickRedirect, false, "5f74e234920a5ccb7fab3079c413fa80", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (showNetErrorToast) {
            // Progress appears only for retries, so the load on each resume shows no dialog.
            showChryProgress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "0f93277601dae12eb2397217d03ed908", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "0f93277601dae12eb2397217d03ed908", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Only results from the screen opened by openResultActivity are handled. RESULT_OK,
            // 1235 and 1234 each show their own success toast (open, save and close strings), and
            // any other code, such as RESULT_CANCELED, shows nothing.
            if (requestCode == RESULT_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.showToastWithType((Context) this, (Object) R.string.facepay_open_success, (String) null, ToastUtils.ToastType.TOAST_TYPE_SUCCESS, false);
                } else if (resultCode == 1235) {
                    ToastUtils.showToastWithType((Context) this, (Object) R.string.facepay_save_success, (String) null, ToastUtils.ToastType.TOAST_TYPE_SUCCESS, false);
                } else if (resultCode == 1234) {
                    ToastUtils.showToastWithType((Context) this, (Object) R.string.facepay_close_success, (String) null, ToastUtils.ToastType.TOAST_TYPE_SUCCESS, false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "180fdaf6c635a03c44faed7a9fb7306a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "180fdaf6c635a03c44faed7a9fb7306a", new Class[0], Void.TYPE);
        } else {
            // Reloading on every resume refreshes the button and status after returning from the
            // result screen; the request is sent before super.onResume runs.
            requestFacePayStatus();
            super.onResume();
        }
    }

    @Override
    public String getCid() {
        // Fixed page identifier; getPageParams supplies the scene alongside it.
        return "c_ehucjhcg";
    }

    @Override
    public HashMap<String, Object> getPageParams() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f3bb6912e41e41900ab9aefba12d16e4", 4611686018427387904L, new Class[0], HashMap.class)) {
            return (HashMap) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f3bb6912e41e41900ab9aefba12d16e4", new Class[0], HashMap.class);
        } else {
            // Builds a new map on each call with the single key scene, whose value may be null.
            HashMap<String, Object> params = new HashMap<>();
            params.put("scene", scene);
            return params;
        }

    }

    private void openResultActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "eb77b0865f04a982c8d401ae2144092b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "eb77b0865f04a982c8d401ae2144092b", new Class[0], Void.TYPE);
        } else {
            // setPackage keeps the explicit intent within this app's package. Status is put as an
            // extra, so FacePayStatus must be storable in an Intent, that is Serializable or
            // Parcelable.
            Intent intent = new Intent(this, FacePayOpenResultManagerActivity.class);
            intent.setPackage(getPackageName());
            intent.putExtra("face_pay_status", status);
            intent.putExtra("scene", scene);
            startActivityForResult(intent, RESULT_REQUEST_CODE);
        }
    }

    private void requestFacePayStatus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "61c1ff886f2e3b8ab58f51a29ed38dca", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "61c1ff886f2e3b8ab58f51a29ed38dca", new Class[0], Void.TYPE);
        } else {
            // The service is created with this activity as callback and code 10131, equal to
            // STATUS_REQUEST_CODE, so the start, success, exception and final callbacks above
            // receive this call.
            ServiceFactory.getInstance().create(FacePayOpenService.class, this, 10131).getFacePayStatus();
        }
    }

}
