/*
 * Shows the rule text for one promotion in a window covering the bottom two thirds of the screen.
 * onCreate inflates the layout, sizes the window and wires the views, then reads the promotion_id
 * extra. A missing or zero id finishes the activity; otherwise loadRules requests the rule through
 * CouponApi. The request's callbacks switch between a loading view, the scrollable rule text and a
 * failure panel whose retry button calls loadRules again. The close icon and the btn_cancel button
 * both finish the activity.
 */
package com.meituan.retail.c.android.trade.other;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.base.utils.IntentExtras;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CouponApi;
import com.meituan.retail.c.android.trade.model.order.PromotionRule;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;

public class ActivityRulesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Redirect hook: when PatchProxy reports support for a call, the call is dispatched through it
     * and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = ActivityRulesActivity.class.getSimpleName();

    /**
     * Read once from the intent; 0 is the default for a missing extra and means there is nothing
     * to load.
     */
    private long promotionId;
    /**
     * These views are set in initViews and used by the callbacks in loadRules, which is why
     * onCreate runs initViews before loadPromotionId.
     */
    private View failedContainer;
    private View loadingView;
    private TextView rulesText;

    public ActivityRulesActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4d5b3a3707511a8dc6637e16132cd607", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4d5b3a3707511a8dc6637e16132cd607", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "1b5a965d8d33bda67311a9ce995863a8", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "1b5a965d8d33bda67311a9ce995863a8", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before initViews, or its findViewById lookups would find
        // nothing.
        setContentView(TradeResources.Layout.trade_activity_rules);
        initWindow();
        initViews();
        loadPromotionId();
    }

    private void initWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c436a73728204b0681b2d6cd50f6bb96", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c436a73728204b0681b2d6cd50f6bb96", new Class[0], Void.TYPE);
            return;
        }
        int screenHeight = DensityUtils.getScreenHeight(this);
        // Multiplying before dividing matters in integer arithmetic. A 1920px screen gives
        // 1920*2/3 = 1280px, whereas screenHeight * (2 / 3) would always be 0.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 2 / 3);
        // BOTTOM gravity with MATCH_PARENT width pins the shortened window to the lower edge
        // across the full screen width.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "488240a27c1a590b3b6f458ac93b4405", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "488240a27c1a590b3b6f458ac93b4405", new Class[0], Void.TYPE);
            return;
        }
        final View closeBtn = findViewById(TradeResources.Id.iv_close);
        closeBtn.setOnClickListener(this);
        // The btn_cancel view shares onClick with the close icon, and both finish the activity.
        final View btnOk = findViewById(TradeResources.Id.btn_cancel);
        btnOk.setOnClickListener(this);
        //请求失败面板
        failedContainer = findViewById(TradeResources.Id.vs_net_request_failed_container);
        loadingView = findViewById(TradeResources.Id.order_loading_view);
        findViewById(TradeResources.Id.btn_net_request_retry).setOnClickListener(this);
        rulesText = (TextView) findViewById(TradeResources.Id.tv_rules);
        // ScrollingMovementMethod lets the TextView itself scroll long rule text within its fixed
        // height.
        rulesText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void loadPromotionId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2999f33648349ab2f3ec22b06854d5e5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2999f33648349ab2f3ec22b06854d5e5", new Class[0], Void.TYPE);
            return;
        }
        // A missing extra yields 0L, which is treated the same as an explicit 0.
        promotionId = IntentExtras.getExtra(getIntent(), "promotion_id", 0L);
        if (promotionId == 0) {
            // Finishing here means no request is made, so no callback ever touches the views.
            finish();
        } else {
            loadRules();
        }
    }

    private void loadRules() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fe707ca421d8bf344691c15d3ce6109f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fe707ca421d8bf344691c15d3ce6109f", new Class[0], Void.TYPE);
            return;
        }
        // bindUntilEvent(DESTROY) unsubscribes once the activity is destroyed, so no callback
        // reaches the views of a destroyed activity. observeOn delivers the results on the main
        // thread, where changing views is allowed.
        ApiClient.getInstance().create(CouponApi.class)
                .getPromotionRule(promotionId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<PromotionRule, ResponseError>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onStart() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f582588b0d0275df5cf8bdc36ae4a0e2", 4611686018427387904L, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f582588b0d0275df5cf8bdc36ae4a0e2", new Class[0], Void.TYPE);
                            return;
                        }
                        super.onStart();
                        // Hiding the failure panel and showing the loader when the request starts
                        // is what resets the screen on retry.
                        failedContainer.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(@Nullable PromotionRule model) {
                        if (PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, "44e4ac2f2bf383f2baaeeb9c6a89ca66", 4611686018427387904L, new Class[]{PromotionRule.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{model}, this, changeQuickRedirect, false, "44e4ac2f2bf383f2baaeeb9c6a89ca66", new Class[]{PromotionRule.class}, Void.TYPE);
                            return;
                        }
                        // A null body is handled like a failure. A non-null body with an empty
                        // rule keeps whatever text tv_rules already shows, but still hides the
                        // loader.
                        if (model != null) {
                            if (!TextUtils.isEmpty(model.rule)) {
                                rulesText.setText(model.rule);
                            }
                            loadingView.setVisibility(View.GONE);
                        } else {
                            failedContainer.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ResponseError> response) {
                        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "d5a9d5c061885dc239e5614e40f0a36e", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "d5a9d5c061885dc239e5614e40f0a36e", new Class[]{NetworkResponse.class}, Void.TYPE);
                            return;
                        }
                        // Any failure leaves the earlier rule text in place and exposes the retry
                        // button.
                        failedContainer.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public boolean isToolbarEnabled() {
        // Returning false turns off BaseActivity's toolbar for this page.
        return false;
    }

    @NonNull
    @Override
    public String getPageId() {
        return "c_oly38vn5";
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "aa9b962d56e70afcb63d0f988c1c6926", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "aa9b962d56e70afcb63d0f988c1c6926", new Class[]{View.class}, Void.TYPE);
            return;
        }
        final int vId = v.getId();
        // The close icon and btn_cancel dismiss the activity. Retry reruns loadRules with the
        // stored promotionId, and any other id is ignored.
        if (vId == TradeResources.Id.iv_close
                || vId == TradeResources.Id.btn_cancel) {
            finish();
        } else if (vId == TradeResources.Id.btn_net_request_retry) {
            loadRules();
        }
    }
}
