/*
 * Base activity that wraps each page's layout in a frame chosen by getLayoutMode. The frame can
 * hold optional header, footer and overlay layouts, plus a status layout that switches between
 * loading, content, empty, error and retry views. setContentView inflates the frame and places the
 * caller's layout inside the status layout as its content. It also wires the back view and
 * background colour, then hands the frame to the platform. Subclasses shape the frame by
 * overriding getters that return layout or view ids, where -1 means none. The show and hide
 * methods all drive the status layout, so setContentView must have run first.
 */
package com.meituan.retail.c.android.ui.base;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meituan.retail.c.android.base.R;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.widget.statuslayout.OnRetryListener;
import com.meituan.retail.c.android.widget.statuslayout.OnStatusClickListener;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Many methods start with a PatchProxy.isSupport check. When it returns true, accessDispatch takes
 * the call and the rest of the body does not run; a method with a result returns whatever
 * accessDispatch gives.
 */
public class CommonActivity extends BaseActivity implements OnRetryListener, OnStatusClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The two values createBaseLayout accepts from getLayoutMode: 1 picks activity_base_layout and
     * 2 picks activity_base_layout1.
     */
    public static final int BASE_LAYOUT_1 = 1;
    public static final int BASE_LAYOUT_2 = 2;
    /**
     * Set in onCreate. A subclass must therefore let super.onCreate run before calling
     * setContentView, which inflates through this field.
     */
    public LayoutInflater inflater;
    /**
     * The frame built by createBaseLayout. It becomes the activity's content view and holds the
     * header, footer and content containers, which are looked up by id.
     */
    public RelativeLayout baseLayout;
    /** The overlay (getOverlayLayout) where it is a container: pages show their floating panels in it. */
    public ViewGroup floatingContainer;
    private StatusFrameLayout statusLayout;
    /**
     * -1 means no colour and is set in the constructor. The value is read only while
     * setContentView builds the views, so setBgColorRes must be called before that to take effect.
     */
    private int bgColorRes;

    public CommonActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8df706ba90f2191c54d83e4d3c032e82", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8df706ba90f2191c54d83e4d3c032e82", new Class[0], Void.TYPE);
        } else {
            this.bgColorRes = -1;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "0b070062dec0003cab5e6650fd05ae7e", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "0b070062dec0003cab5e6650fd05ae7e", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        this.inflater = LayoutInflater.from(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        if (PatchProxy.isSupport(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, "e900110821d5484649a9eef73bd24924", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, "e900110821d5484649a9eef73bd24924", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // The frame is built first and passed to the platform. statusLayout is then looked up
        // again by id in the attached view tree, replacing the reference set while building.
        super.setContentView(inflateContentView(layoutResID));
        this.statusLayout = (StatusFrameLayout) findViewById(R.id.view_status);
    }

    private View inflateContentView(@LayoutRes int layoutResID) {
        if (PatchProxy.isSupport(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, "2454201f8f0687610cfdcf4dc210f461", 4611686018427387904L, new Class[]{Integer.TYPE}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, "2454201f8f0687610cfdcf4dc210f461", new Class[]{Integer.TYPE}, View.class);
        }
        // Order matters here. The frame must exist before the header, footer and content are added
        // to its containers. The overlay is added after the content, so as a later child of the
        // RelativeLayout it is drawn on top.
        this.baseLayout = createBaseLayout();
        if (getHeaderLayout() != -1) {
            // Inflating with a null parent means the header's root layout_ attributes are not
            // applied; addView gives it the container's default layout parameters instead. The
            // footer below is handled the same way.
            View headLayout = this.inflater.inflate(getHeaderLayout(), null);
            ((FrameLayout) this.baseLayout.findViewById(R.id.layout_header)).addView(headLayout);
        }
        if (getFooterLayout() != -1) {
            View footLayout = this.inflater.inflate(getFooterLayout(), null);
            ((FrameLayout) this.baseLayout.findViewById(R.id.layout_footer)).addView(footLayout);
        }
        this.statusLayout = (StatusFrameLayout) this.inflater.inflate(R.layout.activity_status_layout, null);
        // The caller's layout id becomes the content layout. The loading, error, status-loading,
        // retry button and tips ids come from the overridable getters, and this activity is
        // registered for both retry and status clicks.
        StatusLayoutConfig config = StatusLayoutConfig.newBuilder(this).setLoadingLayout(getLoadingLayout()).setContentLayout(layoutResID).setErrorLayout(getNetErrorLayout()).setTipsTextId(R.id.tv_tips).setRetryButtonId(getRetryButtonId()).setStatusLoadingLayout(getStatusLoadingLayout()).setTipsViewId(getTipsViewId()).setOnStatusClickListener(this).setOnRetryListener(this).build();
        // The status layout is then added to the content container with -1 for width and height,
        // which is MATCH_PARENT, so it fills that container.
        this.statusLayout.setStatusLayoutConfig(config);
        ((FrameLayout) this.baseLayout.findViewById(R.id.layout_content)).addView(this.statusLayout, -1, -1);
        // The overlay is also added at MATCH_PARENT size, covering the whole frame.
        if (getOverlayLayout() != -1) {
            View overlay = this.inflater.inflate(getOverlayLayout(), null);
            // Only a ViewGroup root becomes floatingContainer. Any other view is still added, but
            // floatingContainer stays null.
            if (overlay instanceof ViewGroup) {
                this.floatingContainer = (ViewGroup) overlay;
            }
            this.baseLayout.addView(overlay, -1, -1);
        }
        // If findViewById cannot find the id in the frame, goBack stays null and no click handler
        // is set.
        View goBack = getGoBackViewId() != -1 ? this.baseLayout.findViewById(getGoBackViewId()) : null;
        if (goBack != null) {
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGoBack();
                }
            });
        }
        // The colour is applied to both the status layout and the frame. With the default -1,
        // neither background is touched.
        if (this.bgColorRes != -1) {
            this.statusLayout.setBackgroundColor(getResources().getColor(this.bgColorRes));
            this.baseLayout.setBackgroundColor(getResources().getColor(this.bgColorRes));
        }
        return this.baseLayout;
    }

    private RelativeLayout createBaseLayout() {
        RelativeLayout relativeLayout = null;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a15ce5f5dc6b8634ec19ecdc21f0f1bb", 4611686018427387904L, new Class[0], RelativeLayout.class)) {
            return (RelativeLayout) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a15ce5f5dc6b8634ec19ecdc21f0f1bb", new Class[0], RelativeLayout.class);
        }
        // getLayoutMode returns 1 unless a subclass overrides it.
        switch (getLayoutMode()) {
            case 1:
                relativeLayout = (RelativeLayout) this.inflater.inflate(R.layout.activity_base_layout, null);
                break;
            case 2:
                relativeLayout = (RelativeLayout) this.inflater.inflate(R.layout.activity_base_layout1, null);
                break;
            default:
                new NullPointerException("can not finding a valid baseLayout !!!");
                break;
        }
        return relativeLayout;
    }

    /**
     * Takes a colour resource id, not a colour value. It is resolved with getResources().getColor
     * when the views are built.
     */
    public void setBgColorRes(@ColorRes int bgColorRes) {
        this.bgColorRes = bgColorRes;
    }

    @LayoutRes
    public int getLoadingLayout() {
        return R.layout.view_loading;
    }

    @LayoutRes
    public int getNetErrorLayout() {
        return R.layout.include_net_request_failed;
    }

    @IdRes
    public int getRetryButtonId() {
        return R.id.btn_net_request_retry;
    }

    @IdRes
    public int getTipsViewId() {
        return -1;
    }

    public int getStatusLoadingLayout() {
        return R.layout.view_loading;
    }

    /**
     * Header, footer and overlay all return -1 by default, which inflateContentView treats as no
     * layout. Overriding any of them with a layout id adds that layout to the frame.
     */
    @LayoutRes
    public int getHeaderLayout() {
        return -1;
    }

    @LayoutRes
    public int getFooterLayout() {
        return -1;
    }

    @LayoutRes
    public int getOverlayLayout() {
        return -1;
    }

    /** The id of a back view in the page's layouts, -1 for none; a tap on it calls onGoBack. */
    @IdRes
    public int getGoBackViewId() {
        return -1;
    }

    /**
     * Called from the back view's click handler. By default it acts like the system back key;
     * override it to handle the tap differently.
     */
    public void onGoBack() {
        onBackPressed();
    }

    /**
     * Registered as the status layout's retry listener in inflateContentView. It is empty here, so
     * a retry does nothing unless a subclass overrides it.
     */
    @Override
    public void onRetry(View v) {
    }

    /**
     * Registered as the status layout's click listener. It is empty unless a subclass overrides
     * it.
     */
    @Override
    public void onEmptyClick() {
    }

    /**
     * Read once, inside setContentView. Override it to return BASE_LAYOUT_2 to use the second
     * frame.
     */
    public int getLayoutMode() {
        return 1;
    }

    public void showLoadingView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c048ae067737b2110ad9d9a8f45cce54", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c048ae067737b2110ad9d9a8f45cce54", new Class[0], Void.TYPE);
        } else {
            this.statusLayout.showLoading();
        }
    }

    public void showContentView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d68af0ca66dbf327d9d416be523a7f01", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d68af0ca66dbf327d9d416be523a7f01", new Class[0], Void.TYPE);
        } else {
            this.statusLayout.showContent();
        }
    }

    @Deprecated
    public void showNetErrorView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "df6c0b8a5f7a422d15c8d22d50fcbd4b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "df6c0b8a5f7a422d15c8d22d50fcbd4b", new Class[0], Void.TYPE);
        } else {
            this.statusLayout.showNetError();
        }
    }

    /** The failed view for a request's error: its message, with the retry button. */
    public void showErrorView(ApiError error) {
        // error must be non-null, since its code and message are read directly. They are wrapped
        // in a NetworkResponse with null data.
        this.statusLayout.showResponseError(new NetworkResponse<>(error.errorCode, error.getErrorMessage(), null));
    }

    /** The no-network view, with the retry button. */
    public void showNoNetworkView() {
        this.statusLayout.showNoNetwork();
    }

    /**
     * Takes the loading view away where it shows over the content (showLoadingView); a failed or
     * empty view that shows instead stays.
     */
    public void hideLoadingView() {
        // Counts the status layout's visible children. Example: loading shown over content makes
        // two visible children, so hideLoading runs. If only an error view is visible the count is
        // one, and nothing changes.
        int shown = 0;
        for (int i = 0; i < this.statusLayout.getChildCount(); i++) {
            if (this.statusLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        if (shown > 1) {
            this.statusLayout.hideLoading();
        }
    }

    public void showEmptyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2a3a0646ea5fe788224421835115255e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2a3a0646ea5fe788224421835115255e", new Class[0], Void.TYPE);
        } else {
            this.statusLayout.showEmpty();
        }
    }

    public void showRetryView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1ef4215d41bf43e37063a4505d88d840", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1ef4215d41bf43e37063a4505d88d840", new Class[0], Void.TYPE);
        } else {
            this.statusLayout.showRetry();
        }
    }

    public void setNetworkCallback(@NonNull ApiResponse response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "19fcc16691b7aa3f0f0b946b289dfb61", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "19fcc16691b7aa3f0f0b946b289dfb61", new Class[]{ApiResponse.class}, Void.TYPE);
        } else {
            // Passes the response to the status layout unchanged; the status layout decides what
            // to show for it.
            this.statusLayout.setNetworkCallback(response);
        }
    }

    public void hideStatusView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e9f5606df02f267b6a120cbb92d41f11", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e9f5606df02f267b6a120cbb92d41f11", new Class[0], Void.TYPE);
        } else {
            this.statusLayout.hideStatus();
        }
    }

    /**
     * Replaces whatever the footer container holds, including a view from getFooterLayout, with
     * footView. baseLayout must already exist, so call this after setContentView. footView must
     * have no parent, or addView throws IllegalStateException.
     */
    public void updateFooter(View footView) {
        if (PatchProxy.isSupport(new Object[]{footView}, this, changeQuickRedirect, false, "b18e387120b19bd9ec8ae70dc897466b", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{footView}, this, changeQuickRedirect, false, "b18e387120b19bd9ec8ae70dc897466b", new Class[]{View.class}, Void.TYPE);
            return;
        }
        ((FrameLayout) this.baseLayout.findViewById(R.id.layout_footer)).removeAllViews();
        ((FrameLayout) this.baseLayout.findViewById(R.id.layout_footer)).addView(footView);
    }

    /**
     * With SOURCE retention, this annotation is dropped during compilation and is not present at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutMode {
    }
}
