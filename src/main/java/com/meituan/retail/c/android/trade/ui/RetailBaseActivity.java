/*
 * Base screen for trade pages that wraps a subclass's content in a shared layout with a toolbar
 * and switches among loading, content, empty and error views. onCreate inflates the root, finds
 * the toolbar and the frame, asks the subclass for its content view and adds it to the frame. The
 * state views are built on first use, added to the same frame, and then shown or hidden by
 * visibility. setState is the one switch, and the error helpers go through it before filling in
 * the tips text and retry button that the error view sets up. A back press first dismisses a
 * visible loading view. Most methods first offer the call to PatchProxy and, when it reports a
 * replacement through changeQuickRedirect, run that instead of their own body.
 */
package com.meituan.retail.c.android.trade.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.trade.Styles;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.widget.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

public abstract class RetailBaseActivity extends BaseActivity {

    /**
     * Each guarded method passes this to PatchProxy, which decides from it whether a replacement
     * runs instead of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 页面的各种状态
    protected static final int STATE_LOADING = 0;
    protected static final int STATE_CONTENT = 1;
    protected static final int STATE_EMPTY = 2;
    protected static final int STATE_ERROR = 3;
    /**
     * The subclass's view from createContentView, added to contentFrame in onCreate; it is hidden
     * in the empty and error states but left as it is while loading.
     */
    protected View contentView;
    /**
     * Created the first time the loading state is entered and reused after that; it is null until
     * then, which hideLoading and isLoadingVisible allow for.
     */
    protected View loadingView;
    /**
     * Created by createEmptyView the first time the empty state is entered; every other state
     * hides it if it exists.
     */
    protected View emptyView;
    /**
     * Created by createErrorView the first time the error state is entered; building it is what
     * assigns tipsText and retryButton.
     */
    protected View errorView;
    /**
     * The frame with the root id inside rootView; the content and all state views are stacked in
     * it as siblings.
     */
    protected FrameLayout contentFrame;
    protected ViewGroup rootView;
    protected Toolbar toolbar;
    /**
     * Assigned only inside createErrorView, so it is null until an error view has been built; the
     * error helpers check for that.
     */
    private TextView tipsText;
    /**
     * Its visibility is set again on every error message, so it is shown for network errors and
     * hidden for service and invalid-store errors.
     */
    private Button retryButton;

    public RetailBaseActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9160f2ca73d3026cbeff3fa64744fc0b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9160f2ca73d3026cbeff3fa64744fc0b", new Class[0], Void.TYPE);
        }
    }

    /**
     * add toolbar id
     *
     * @param set toolbar id list
     * @return id list contain the toolbar id
     */
    @Override
    public Set<Integer> addToolbarId(Set<Integer> set) {
        if (PatchProxy.isSupport(new Object[]{set}, this, changeQuickRedirect, false, "04f60903dd87d2aaf9e5a17da6595fc2", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{set}, this, changeQuickRedirect, false, "04f60903dd87d2aaf9e5a17da6595fc2", new Class[]{Set.class}, Set.class);
        }
        // Adds the trade layout's toolbar id before the parent handles the set; the set must
        // accept additions, and an id that is already present leaves it unchanged.
        set.add(TradeResources.IdRes2.toolbar);
        return super.addToolbarId(set);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "445ecf49ff911bc48432556761c3dfe1", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "445ecf49ff911bc48432556761c3dfe1", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Order matters: the root must exist before the toolbar and frame are looked up, the frame
        // before the content is added, and setContentView must run before onViewCreated, so the
        // hook runs once the layout is the activity's content.
        rootView = createRootView();
        toolbar = (Toolbar) rootView.findViewById(TradeResources.IdRes2.toolbar);
        contentFrame = (FrameLayout) rootView.findViewById(TradeResources.IdRes2.root);
        // createContentView runs after toolbar and contentFrame are assigned, so a subclass may
        // use them there, but before the root becomes the activity's content.
        contentView = createContentView();
        contentFrame.addView(contentView);
        setContentView(rootView);
        onViewCreated();
    }

    public void setStyledTitle(StyleText style, String defaultTitle) {
        if (PatchProxy.isSupport(new Object[]{style, defaultTitle}, this, changeQuickRedirect, false, "655d842853a9ebcca9ba62c44256a5b3", 4611686018427387904L, new Class[]{StyleText.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{style, defaultTitle}, this, changeQuickRedirect, false, "655d842853a9ebcca9ba62c44256a5b3", new Class[]{StyleText.class, String.class}, Void.TYPE);
            return;
        }
        // The title is looked up inside the toolbar; if the layout has no such view or style is
        // null, the title stays as it was and defaultTitle goes unused.
        TextView titleView = (TextView) toolbar.findViewById(TradeResources.IdRes2.tv_title_toolbar);
        if (titleView != null && style != null) {
            Styles.applyStyle(titleView, style, defaultTitle);
        }
    }

    public ViewGroup createRootView() {
        // Inflated with no parent. An override must still return a layout with a FrameLayout under
        // the root id, because onCreate adds the content view to it.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2a831bc57a1b715b856b03f5bdd5ba6c", 4611686018427387904L, new Class[0], ViewGroup.class) ? (ViewGroup) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2a831bc57a1b715b856b03f5bdd5ba6c", new Class[0], ViewGroup.class) : (ViewGroup) LayoutInflater.from(this).inflate(TradeResources.LayoutRes.activity_retail_base, null);
    }

    public abstract View createContentView();

    /**
     * Hook called once at the end of onCreate; empty by default.
     */
    public void onViewCreated() {
    }

    public void showPoiInvalid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f3444f379cd7b81b01898bea99f34585", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f3444f379cd7b81b01898bea99f34585", new Class[0], Void.TYPE);
            return;
        }
        // No retry button here. The message call comes first so that the error view and tipsText
        // exist before the image is set.
        showErrorMessage(getString(TradeResources.Strings.net_request_poi_invalid), false);
        setErrorImage(TradeResources.Drawables.skin_img_no_poi);
    }

    public void showNetworkError() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fc4d23cf432bb462433c2a2df15494ac", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fc4d23cf432bb462433c2a2df15494ac", new Class[0], Void.TYPE);
            return;
        }
        // Same steps as the network branch of showRequestError: message with retry, network image,
        // and a toast.
        showErrorMessage(getString(TradeResources.Strings.net_request_network_disconnected), true);
        setErrorImage(TradeResources.Drawables.skin_img_network);
        ToastUtils.show(this, TradeResources.Strings.net_request_network_disconnected);
    }

    public void showRequestError(@NonNull ApiError<ApiResponse> apiError) {
        if (PatchProxy.isSupport(new Object[]{apiError}, this, changeQuickRedirect, false, "71494c904dff002534544ed59acb5af5", 4611686018427387904L, new Class[]{ApiError.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{apiError}, this, changeQuickRedirect, false, "71494c904dff002534544ed59acb5af5", new Class[]{ApiError.class}, Void.TYPE);
            return;
        }
        // An errorCode of 0 changes nothing on the page. A code of -2 or -3 shows the disconnected
        // message with retry plus a toast. Any other nonzero code, say 500, shows the text
        // getMessageOrDefault returns, given the service error string as default, with retry
        // hidden.
        if (apiError.errorCode != 0) {
            if (apiError.errorCode == -3 || apiError.errorCode == -2) {
                showErrorMessage(getString(TradeResources.Strings.net_request_network_disconnected), true);
                setErrorImage(TradeResources.Drawables.skin_img_network);
                ToastUtils.show(this, TradeResources.Strings.net_request_network_disconnected);
            } else {
                showErrorMessage(apiError.getMessageOrDefault(getString(TradeResources.Strings.net_request_error_service)), false);
                setErrorImage(TradeResources.Drawables.skin_img_out_of_service);
            }
        }
    }

    /**
     * Maps 0 to loading, 1 to content, 2 to empty and 3 to error; any other value does nothing.
     * Each show method hides the existing state views other than its own, but loading leaves
     * contentView as it is.
     */
    public void setState(@StateType int state) {
        if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "491ba75f2d44a3906f506cf367ea71e8", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "491ba75f2d44a3906f506cf367ea71e8", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (state == STATE_LOADING) {
            showLoading();
        } else if (state == STATE_CONTENT) {
            showContent();
        } else if (state == STATE_ERROR) {
            showError();
        } else if (state == STATE_EMPTY) {
            showEmpty();
        }
    }

    /** The page's state under the name the coupon add-on page gives it. */
    public void setLoadState(@StateType int state) {
        setState(state);
    }

    private void showContent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a1020a9edcabd2b69c17778b5cc08176", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a1020a9edcabd2b69c17778b5cc08176", new Class[0], Void.TYPE);
            return;
        }
        // Content comes back into view and the overlays go away; views that were never created are
        // skipped, not built.
        contentView.setVisibility(View.VISIBLE);
        hideLoading();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void showError() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "103e02982d9492bf57d97ce3d241ebe1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "103e02982d9492bf57d97ce3d241ebe1", new Class[0], Void.TYPE);
            return;
        }
        contentView.setVisibility(View.GONE);
        hideLoading();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // Built and added only once; later error states reuse the same view, so tipsText and
        // retryButton keep pointing into it.
        if (errorView == null) {
            errorView = createErrorView();
            contentFrame.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "03fec1b20842a8b56675e2a83e2848bf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "03fec1b20842a8b56675e2a83e2848bf", new Class[0], Void.TYPE);
            return;
        }
        contentView.setVisibility(View.GONE);
        hideLoading();
        // Built and added to the frame only on the first empty state, then reused.
        if (emptyView == null) {
            emptyView = createEmptyView();
            contentFrame.addView(emptyView);
        }
        emptyView.setVisibility(View.VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public View createErrorView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e88928a4d54f741a2fe39c01af15d264", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e88928a4d54f741a2fe39c01af15d264", new Class[0], View.class);
        }
        // Inflated with no parent; showError adds it to contentFrame, not this method.
        View view = LayoutInflater.from(this).inflate(TradeResources.LayoutRes.include_net_request_failed, null);

        // Storing these here is what lets showErrorMessage and setErrorImage fill in the view. An
        // override that returns another view leaves them null, and those helpers then leave the
        // text and button alone.
        tipsText = (TextView) view.findViewById(TradeResources.IdRes2.tv_tips);
        retryButton = (Button) view.findViewById(TradeResources.IdRes2.btn_net_request_retry);
        retryButton.setOnClickListener(RetryClickListener.create(this));
        return view;
    }

    private void onRetryClicked(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "ac68da4e0b068e9d539b27393f402e8c", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "ac68da4e0b068e9d539b27393f402e8c", new Class[]{View.class}, Void.TYPE);
        } else {
            // The clicked view is ignored; retrying is left to the subclass's retryRequest.
            retryRequest();
        }
    }

    public abstract void retryRequest();

    private void showErrorMessage(String msg, boolean showRetry) {
        if (PatchProxy.isSupport(new Object[]{msg, new Byte(showRetry ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "720ec0f76793648fb67420737e4ce94f", 4611686018427387904L, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg, new Byte(showRetry ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "720ec0f76793648fb67420737e4ce94f", new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Switching state first builds the error view on first use, which assigns tipsText and
        // retryButton, so the checks below see them.
        setState(STATE_ERROR);
        if (tipsText != null) {
            tipsText.setText(msg);
        }
        if (retryButton != null) {
            retryButton.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        }
    }

    private void setErrorImage(@DrawableRes int drawable) {
        if (PatchProxy.isSupport(new Object[]{new Integer(drawable)}, this, changeQuickRedirect, false, "e0bfe57f8dfe41d20fc419e64d8efe20", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(drawable)}, this, changeQuickRedirect, false, "e0bfe57f8dfe41d20fc419e64d8efe20", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (tipsText != null) {
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // intrinsic size first; for a 120 by 90 image the bounds become 0, 0, 120, 90. The
            // image is placed above the text.
            Drawable top = getResources().getDrawable(drawable);
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
            tipsText.setCompoundDrawables(null, top, null, null);
        }
    }

    public View createEmptyView() {
        // Can be overridden to supply a custom empty view; showEmpty adds whatever is returned to
        // contentFrame once.
        View view = PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "dede798d7d6f8966c6b7bc0239c5a4da", 4611686018427387904L, new Class[0], View.class) ? (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "dede798d7d6f8966c6b7bc0239c5a4da", new Class[0], View.class) : LayoutInflater.from(this).inflate(TradeResources.LayoutRes.view_status_empty, null);
        return view;
    }


    public View createLoadingView() {
        // Can be overridden like createEmptyView; showLoading adds the result to contentFrame the
        // first time.
        View view = PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e3374a5450e389d9d8769f7931e79a2d", 4611686018427387904L, new Class[0], View.class) ? (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e3374a5450e389d9d8769f7931e79a2d", new Class[0], View.class) : View.inflate(this, TradeResources.LayoutRes.view_loading, null);
        return view;
    }

    private void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e1ff1b0f4ee03efc6735120f96b06579", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e1ff1b0f4ee03efc6735120f96b06579", new Class[0], Void.TYPE);
            return;
        }
        // Loading is laid over the content: contentView keeps its visibility, while the empty and
        // error views are hidden.
        if (loadingView == null) {
            loadingView = createLoadingView();
            contentFrame.addView(loadingView);
        }
        loadingView.setVisibility(View.VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void hideLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "83e6e255a5516177a7e56df237161e73", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "83e6e255a5516177a7e56df237161e73", new Class[0], Void.TYPE);
            return;
        }
        // Only hides the loading view; it does not show the content or any other state.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private boolean isLoadingVisible() {
        // False when no loading view has ever been created.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c479e81f7464e5bd1e617a2ffefc675c", 4611686018427387904L, new Class[0], Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c479e81f7464e5bd1e617a2ffefc675c", new Class[0], Boolean.TYPE)).booleanValue() : loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "92dd25681c1f4cddc2a38d9607dc234e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "92dd25681c1f4cddc2a38d9607dc234e", new Class[0], Void.TYPE);
            return;
        }
        // A visible loading view takes the first back press and is hidden, and the other views
        // stay as they were; the next press, or any press while not loading, goes to the parent.
        if (isLoadingVisible()) {
            hideLoading();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static bridge to the private onRetryClicked, so code outside the class can start a retry
     * given the activity; the view is passed along but not used.
     */
    public static void dispatchRetryClick(RetailBaseActivity activity, View view) {
        activity.onRetryClicked(view);
    }

    /**
     * Kept in source only and declares no values; it marks the state parameters of setState and
     * setLoadState.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
    }

}
