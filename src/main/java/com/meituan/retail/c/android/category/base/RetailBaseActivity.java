/*
 * Gives retail screens a shared frame: onCreate inflates a base layout holding a toolbar and a
 * FrameLayout, places the subclass's content view in it, then calls onViewsReady. switchState then
 * toggles visibility among the content view and the loading, empty and error views, which are
 * inflated on first use and stacked above the content in that container. The error helpers
 * (showPoiInvalid, showNetworkDisconnected, showResponseError) switch to the error state, then
 * fill the error view's tip text, icon and retry button, whose click reaches the subclass's
 * onRetry. Each method with a PatchProxy.isSupport check first asks whether to hand the call to
 * accessDispatch; when it does, the method's own body is skipped.
 */
package com.meituan.retail.c.android.category.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.utils.Styles;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.widget.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

public abstract class RetailBaseActivity extends BaseActivity {

    /**
     * Limits switchState arguments to the four state constants; SOURCE retention means lint and
     * other build-time tools do the check, and nothing is kept at runtime.
     */
    @IntDef({STATE_LOADING, STATE_CONTENT, STATE_EMPTY, STATE_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
    }

    /**
     * Static hook passed to every PatchProxy check in this class; nothing in this class assigns
     * it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The four values switchState accepts; any other int matches no case in its switch and changes
     * nothing.
     */
    protected static final int STATE_LOADING = 0;
    protected static final int STATE_CONTENT = 1;
    protected static final int STATE_EMPTY = 2;
    protected static final int STATE_ERROR = 3;

    /**
     * Set in onCreate from the inflated root layout and null before then, so code using toolbar or
     * container must run after onCreate.
     */
    protected Toolbar toolbar;
    protected FrameLayout container;
    protected ViewGroup rootView;
    protected View contentView;
    /**
     * Each of these three stays null until its state is first shown; it is then inflated once,
     * added to container and kept, and later switches only change its visibility.
     */
    protected View emptyView;
    protected View errorView;
    protected View loadingView;

    /**
     * Assigned only by createErrorView, so they stay null if a subclass overrides it without
     * calling super; every use checks for null.
     */
    private TextView tipsText;
    private Button retryButton;

    public RetailBaseActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b0d1bb71dfa7b6a01f366e92c8b76c27", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b0d1bb71dfa7b6a01f366e92c8b76c27", new Class[0], Void.TYPE);
        }
    }

    /**
     * Adds R.id.toolbar to the given set in place, then returns whatever the parent implementation
     * returns for that set.
     */
    @Override
    public Set<Integer> addToolbarId(Set<Integer> needCoverViews) {
        if (PatchProxy.isSupport(new Object[]{needCoverViews}, this, changeQuickRedirect, false, "52bdad20f0cf90598d7cca3b5ea5ad03", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{needCoverViews}, this, changeQuickRedirect, false, "52bdad20f0cf90598d7cca3b5ea5ad03", new Class[]{Set.class}, Set.class);
        }
        needCoverViews.add(R.id.toolbar);
        return super.addToolbarId(needCoverViews);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "a91f59644ea1ac4952ede084ee94c588", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "a91f59644ea1ac4952ede084ee94c588", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Order matters: the root must exist before toolbar and container can be found, and
        // contentView is added first so the lazily created loading, empty and error views added
        // later sit above it in the FrameLayout.
        rootView = inflateRootView();
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        container = (FrameLayout) rootView.findViewById(R.id.root);
        contentView = createContentView();
        container.addView(contentView);
        setContentView(rootView);
        // Runs only after setContentView, so subclasses can use toolbar, container and contentView
        // here.
        onViewsReady();
    }

    /**
     * Called once from onCreate; the returned view is added to container with no layout params,
     * and switchState later hides and shows it.
     */
    public abstract View createContentView();

    public void onViewsReady() {
    }

    /**
     * 设置Toolbar title
     */
    public void setToolbarTitle(StyleText titleStyle, String fallbackTitle) {
        if (PatchProxy.isSupport(new Object[]{titleStyle, fallbackTitle}, this, changeQuickRedirect, false, "b96b6b328a19b56fbd62d3c9dc020c3f", 4611686018427387904L, new Class[]{StyleText.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleStyle, fallbackTitle}, this, changeQuickRedirect, false, "b96b6b328a19b56fbd62d3c9dc020c3f", new Class[]{StyleText.class, String.class}, Void.TYPE);
            return;
        }
        // Looks the title view up inside the toolbar on each call; with a null titleStyle nothing
        // changes, so fallbackTitle is only used through Styles.applyStyleText.
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.tv_title_toolbar);
        if (toolbarTitle != null && titleStyle != null) {
            Styles.applyStyleText(toolbarTitle, titleStyle, fallbackTitle);
        }
    }

    /**
     * Inflated without a parent, so the layout's root-level layout attributes are not applied and
     * setContentView sizes it. An override must still supply a view with R.id.toolbar and a
     * FrameLayout with R.id.root, which onCreate casts and uses.
     */
    public ViewGroup inflateRootView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ec5f4ab6bc620630d92a00b0cb03919c", 4611686018427387904L, new Class[0], ViewGroup.class)) {
            return (ViewGroup) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ec5f4ab6bc620630d92a00b0cb03919c", new Class[0], ViewGroup.class);
        }
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_retail_base, null);
    }

    public void showPoiInvalid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6209920b8c3e17688a991835ff9f65fd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6209920b8c3e17688a991835ff9f65fd", new Class[0], Void.TYPE);
            return;
        }
        // Error state with the retry button hidden, since showRetry is false.
        showErrorTip(getString(R.string.net_request_poi_invalid), false);
        setTipsDrawable(R.drawable.skin_img_no_poi);
    }

    public void showNetworkDisconnected() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8ba76061076358c2a5322a56c507d5de", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8ba76061076358c2a5322a56c507d5de", new Class[0], Void.TYPE);
            return;
        }
        // Same result as the -2/-3 branch of showResponseError: error state with the retry button,
        // the network icon and a toast.
        showErrorTip(getString(R.string.net_request_network_disconnected), true);
        setTipsDrawable(R.drawable.skin_img_network);
        ToastUtils.show(this, R.string.net_request_network_disconnected);
    }

    public void showResponseError(@NonNull ApiError<ApiResponse> error) {
        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "9f937c4af6d512fea01ff1759f792b66", 4611686018427387904L, new Class[]{ApiError.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "9f937c4af6d512fea01ff1759f792b66", new Class[]{ApiError.class}, Void.TYPE);
            return;
        }
        // An error code of 0 returns without touching any view, so the screen keeps its current
        // state.
        if (error.errorCode == 0) {
            return;
        }
        // Codes -2 and -3 take the network-disconnected path and show retry; every other nonzero
        // code shows the server message, or the default service-error string, without retry.
        if (error.errorCode == -2 || error.errorCode == -3) {
            showErrorTip(getString(R.string.net_request_network_disconnected), true);
            setTipsDrawable(R.drawable.skin_img_network);
            ToastUtils.show(this, R.string.net_request_network_disconnected);
        } else {
            String message = error.getMessageOrDefault(getString(R.string.net_request_error_service));
            showErrorTip(message, false);
            setTipsDrawable(R.drawable.skin_img_out_of_service);
        }
    }

    /**
     * 显示不同的状态。
     *
     * @param state state类型。
     */
    public void switchState(@StateType int state) {
        if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "31737ea3f0bf90ab52287d5962c84b26", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "31737ea3f0bf90ab52287d5962c84b26", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Example: switchState(STATE_EMPTY) hides content and loading, inflates and adds the empty
        // view on its first call, shows it and hides any error view.
        switch (state) {
            case STATE_LOADING:
                showLoading();
                break;
            case STATE_CONTENT:
                showContent();
                break;
            case STATE_EMPTY:
                showEmpty();
                break;
            case STATE_ERROR:
                showError();
                break;
        }
    }

    private void showContent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1bd6cda43ee531bc249df08ca89441d9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1bd6cda43ee531bc249df08ca89441d9", new Class[0], Void.TYPE);
            return;
        }
        // hideLoading and the null checks let this run before any of the other state views exist.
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
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "79e40e6c52a62c1124285ee7d74bbe43", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "79e40e6c52a62c1124285ee7d74bbe43", new Class[0], Void.TYPE);
            return;
        }
        contentView.setVisibility(View.GONE);

        hideLoading();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // The first call inflates the error view through createErrorView, which also binds
        // tipsText and retryButton, and adds it to container; later calls reuse it.
        if (errorView == null) {
            errorView = createErrorView();
            container.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3bbf66d6746d776e0460ea8854ff5461", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3bbf66d6746d776e0460ea8854ff5461", new Class[0], Void.TYPE);
            return;
        }
        contentView.setVisibility(View.GONE);

        hideLoading();
        if (emptyView == null) {
            emptyView = createEmptyView();
            container.addView(emptyView);
        }
        emptyView.setVisibility(View.VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public View createErrorView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e9950b3b0f4f90e196b086770a7da1ed", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e9950b3b0f4f90e196b086770a7da1ed", new Class[0], View.class);
        }
        // Inflated without a parent; addView on the FrameLayout then gives it default match-parent
        // layout params.
        View errorView = LayoutInflater.from(this).inflate(R.layout.include_net_request_failed, null);
        tipsText = (TextView) errorView.findViewById(R.id.tv_tips);
        retryButton = (Button) errorView.findViewById(R.id.btn_net_request_retry);
        // Retry clicks go through onRetryClick to the subclass's onRetry.
        retryButton.setOnClickListener(this::onRetryClick);
        return errorView;
    }

    private void onRetryClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "05ce6dc94bd66d1b815254c76bc8ab48", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "05ce6dc94bd66d1b815254c76bc8ab48", new Class[]{View.class}, Void.TYPE);
        } else {
            onRetry();
        }
    }

    private void showErrorTip(String tip, boolean showRetry) {
        if (PatchProxy.isSupport(new Object[]{tip, new Byte(showRetry ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "df2c159d1c5b277be73dad01b8ee79a7", 4611686018427387904L, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tip, new Byte(showRetry ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "df2c159d1c5b277be73dad01b8ee79a7", new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Switching state first matters: on the first error it creates the error view and binds
        // tipsText and retryButton, so the text and button below are set on live views.
        switchState(STATE_ERROR);
        if (tipsText != null) {
            tipsText.setText(tip);
        }
        if (retryButton != null) {
            retryButton.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        }
    }

    private void setTipsDrawable(@DrawableRes int drawable) {
        if (PatchProxy.isSupport(new Object[]{new Integer(drawable)}, this, changeQuickRedirect, false, "cb36e29f93bad972d6fb47cc3573acd6", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(drawable)}, this, changeQuickRedirect, false, "cb36e29f93bad972d6fb47cc3573acd6", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (tipsText != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its
            // intrinsic size first; without that the icon would not show. It is placed above the
            // tip text.
            Drawable d = getResources().getDrawable(drawable);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            tipsText.setCompoundDrawables(null, d, null, null);
        }
    }

    /**
     * Overridable factories, each called once, on the first switch to the empty or loading state;
     * the returned view is added to container and kept.
     */
    public View createEmptyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8a62e68a3055aba56d1ba58ce0ede5c3", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8a62e68a3055aba56d1ba58ce0ede5c3", new Class[0], View.class);
        }
        return LayoutInflater.from(this).inflate(R.layout.view_status_empty, null);
    }

    public View createLoadingView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9b074373c5a4b0e1d5ecbc3ec1c41d88", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9b074373c5a4b0e1d5ecbc3ec1c41d88", new Class[0], View.class);
        }
        return View.inflate(this, R.layout.view_loading, null);
    }

    private void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8bb3c97a6c26560bda351a96284b191c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8bb3c97a6c26560bda351a96284b191c", new Class[0], Void.TYPE);
            return;
        }
        // Loading is drawn over the content: contentView keeps its visibility, and the loading
        // view, added after it, sits on top in the FrameLayout.
        if (loadingView == null) {
            loadingView = createLoadingView();
            container.addView(loadingView);
        }

        loadingView.setVisibility(View.VISIBLE);

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the view; it stays attached to container for the next showLoading.
     */
    private void hideLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4fde6cbf0f4a43f3bc40dae5f8e94682", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4fde6cbf0f4a43f3bc40dae5f8e94682", new Class[0], Void.TYPE);
        } else if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the loading view exists and is VISIBLE; onBackPressed uses it.
     */
    private boolean isLoadingShowing() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3d1cc1576f0f4b6ec95c06bcc3827ed5", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3d1cc1576f0f4b6ec95c06bcc3827ed5", new Class[0], Boolean.TYPE)).booleanValue();
        }
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Called on each click of the error view's retry button.
     */
    public abstract void onRetry();

    /**
     * While the loading view is visible, a back press only hides it and stays on the screen,
     * leaving the state otherwise unchanged; a later press goes to the parent's handling.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "936c5467a2fcb81f527a4672cf9f1be4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "936c5467a2fcb81f527a4672cf9f1be4", new Class[0], Void.TYPE);
        } else if (isLoadingShowing()) {
            hideLoading();
        } else {
            super.onBackPressed();
        }
    }
}
