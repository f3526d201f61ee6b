/*
 * Provides an abstract activity base that builds a shared screen shell and switches it between
 * loading, content, empty and error states. onCreate inflates the shell, finds its toolbar and
 * root frame, asks the subclass for its content view through createContentView, adds that view to
 * the root frame, installs the shell and then calls onViewsReady. showState routes a state
 * constant to a private method that toggles visibility. The loading, empty and error views are
 * created lazily on first use, added to the same root frame and cached in fields, so later
 * switches only change visibility. The error view's retry button reaches the subclass's onRetry
 * through the static dispatchRetryClick, and most methods first ask PatchProxy.isSupport and, when
 * it returns true, hand the call to PatchProxy.accessDispatch instead of running their own body.
 */
package com.meituan.retail.c.android.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.mine.MineResources;
import com.meituan.retail.c.android.mine.utils.Styles;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

public abstract class RetailBaseActivity extends BaseActivity {
    /**
     * Passed to every PatchProxy check in this class; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * State codes accepted by showState: 0 to 3 select loading, content, empty and error, and any
     * other value falls through the switch and changes nothing.
     */
    @RetailBaseActivity.StateType
    protected static final int STATE_LOADING = 0;
    @RetailBaseActivity.StateType
    protected static final int STATE_CONTENT = 1;
    @RetailBaseActivity.StateType
    protected static final int STATE_EMPTY = 2;
    @RetailBaseActivity.StateType
    protected static final int STATE_ERROR = 3;

    /**
     * Set in onCreate from the inflated shell and null before it runs.
     */
    protected Toolbar toolbar;
    protected FrameLayout rootLayout;
    /**
     * Set once in onCreate; showContent, showEmpty and showError toggle it.
     */
    protected View contentView;
    /**
     * The three state views below stay null until their state is first shown; each is then created
     * once, added to rootLayout and reused.
     */
    protected View errorView;
    protected View emptyView;
    protected View loadingView;


    /**
     * Filled by createErrorView, so they stay null until the error view is built; a subclass that
     * overrides createErrorView without calling super leaves them null, and the null checks in
     * showErrorMessage and setErrorIcon then skip their updates.
     */
    private TextView tipsText;
    private Button retryButton;

    /**
     * Source-retained IntDef, so lint flags int arguments to showState that are not one of the
     * four state constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_LOADING, STATE_CONTENT, STATE_EMPTY, STATE_ERROR})
    public @interface StateType {
    }

    /**
     * The inflated shell handed to setContentView; it holds toolbar and rootLayout.
     */
    protected ViewGroup baseView;

    public RetailBaseActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9c3ff5dea36b3a8ef95a309b12b386da", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9c3ff5dea36b3a8ef95a309b12b386da", new Class[0], Void.TYPE);
        }
    }

    @Override
    public Set<Integer> addToolbarId(Set<Integer> ids) {
        if (PatchProxy.isSupport(new Object[]{ids}, this, changeQuickRedirect, false, "34734e29fe4da545c07524d490ab3d10", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{ids}, this, changeQuickRedirect, false, "34734e29fe4da545c07524d490ab3d10", new Class[]{Set.class}, Set.class);
        }
        ids.add(MineResources.Id.toolbar);
        return super.addToolbarId(ids);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "294535dfe03363920e7fc772826f7c33", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "294535dfe03363920e7fc772826f7c33", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            // Order matters: the shell must exist before toolbar and rootLayout can be found,
            // rootLayout must exist before the content view is added, and onViewsReady runs only
            // after setContentView, so overrides can rely on every field set here.
            super.onCreate(savedInstanceState);
            this.baseView = inflateBaseLayout();
            this.toolbar = baseView.findViewById(MineResources.Id.toolbar);
            this.rootLayout = baseView.findViewById(MineResources.Id.root);

            // The content view is added first, so state views added later are drawn above it in
            // the frame.
            this.contentView = createContentView();
            this.rootLayout.addView(this.contentView);
            setContentView(this.baseView);
            onViewsReady();
        }

    }

    /**
     * Looks up the title view inside toolbar on each call and styles it through Styles.applyStyle;
     * a missing title view or a null styleText leaves the title untouched, and toolbar must
     * already be set, so call this after onCreate.
     */
    public void setToolbarTitle(StyleText styleText, String text) {
        if (PatchProxy.isSupport(new Object[]{styleText, text}, this, changeQuickRedirect, false, "3e3a94cabd988919c21556e84faf607c", 4611686018427387904L, new Class[]{StyleText.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{styleText, text}, this, changeQuickRedirect, false, "3e3a94cabd988919c21556e84faf607c", new Class[]{StyleText.class, String.class}, Void.TYPE);
            return;
        }
        TextView title = toolbar.findViewById(MineResources.Id.tv_title_toolbar);
        if (title != null && styleText != null) {
            Styles.applyStyle(title, styleText, text);
        }
    }

    /**
     * Inflated without a parent; an override supplying another shell must still contain a view
     * with the root id, since onCreate adds the content view to it.
     */
    public ViewGroup inflateBaseLayout() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1f442c67a097c77c2cef84cbc687172e", 4611686018427387904L, new Class[0], ViewGroup.class) ? (ViewGroup) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1f442c67a097c77c2cef84cbc687172e", new Class[0], ViewGroup.class) : (ViewGroup) LayoutInflater.from(this).inflate(MineResources.Layout.activity_retail_base, null);
    }

    /**
     * Called once from onCreate; the returned view must have no parent, because it is added to
     * rootLayout.
     */
    public abstract View createContentView();

    /**
     * Empty hook run at the end of onCreate once the shell is attached.
     */
    public void onViewsReady() {
    }

    /**
     * Example: showState(STATE_EMPTY) hides the content and loading views, creates and attaches
     * the empty view on the first call, shows it and hides any error view.
     */
    public void showState(@RetailBaseActivity.StateType int stateType) {
        if (PatchProxy.isSupport(new Object[]{stateType}, this, changeQuickRedirect, false, "fee8a67ff360087fb48acb2c2dc1be4e", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{stateType}, this, changeQuickRedirect, false, "fee8a67ff360087fb48acb2c2dc1be4e", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        switch (stateType) {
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

    /**
     * 显示正常状态
     */
    private void showContent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "16bd979c24b0702376c32c5c5cd2581c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "16bd979c24b0702376c32c5c5cd2581c", new Class[0], Void.TYPE);
            return;
        }
        // The empty and error views are touched only if they exist, since they stay null until
        // their state is first shown.
        this.contentView.setVisibility(View.VISIBLE);
        this.hideLoading();
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误时的状态
     */
    private void showError() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b3a33382f9d10f5065662bbab4862d28", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b3a33382f9d10f5065662bbab4862d28", new Class[0], Void.TYPE);
            return;
        }
        this.contentView.setVisibility(View.GONE);
        this.hideLoading();
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        // Building the error view through createErrorView also fills tipsText and retryButton, so
        // they become non-null only from the first error state on.
        if (this.errorView == null) {
            this.errorView = createErrorView();
            this.rootLayout.addView(errorView);
        }
        this.errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空数据时的状态
     */
    private void showEmpty() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "da00dfc80214d47beeeac89ef9ec8421", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "da00dfc80214d47beeeac89ef9ec8421", new Class[0], Void.TYPE);
            return;
        }
        this.contentView.setVisibility(View.GONE);
        this.hideLoading();
        // Created and attached only on the first empty state; later calls just make it visible
        // again.
        if (this.emptyView == null) {
            this.emptyView = createEmptyView();
            this.rootLayout.addView(emptyView);
        }
        this.emptyView.setVisibility(View.VISIBLE);
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the error layout, caches its tip text and retry button for showErrorMessage and
     * setErrorIcon, and wires the button so a tap ends in onRetry.
     */
    public View createErrorView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d31aafe04df306e1a706eeed40955c3e", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d31aafe04df306e1a706eeed40955c3e", new Class[0], View.class);
        }
        View errorLayout = LayoutInflater.from(this).inflate(MineResources.Layout.include_net_request_failed, null);
        tipsText = errorLayout.findViewById(MineResources.Id.tv_tips);
        retryButton = errorLayout.findViewById(MineResources.Id.btn_net_request_retry);
        // A tap runs dispatchRetryClick with this activity, then onRetryClicked, then the
        // subclass's onRetry.
        retryButton.setOnClickListener(view -> dispatchRetryClick(this, view));

        return errorLayout;
    }

    /**
     * Called on a tap of the built-in retry button; no other method here calls it.
     */
    public abstract void onRetry();

    private void onRetryClicked(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "0bf37231b2accb8241202340a79a827a", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "0bf37231b2accb8241202340a79a827a", new Class[]{View.class}, Void.TYPE);
        } else {
            onRetry();
        }
    }

    /**
     * Switches to the error state first so the error view, and with it tipsText and retryButton,
     * exist before they are updated; for example showErrorMessage(msg, false) shows msg and hides
     * the retry button.
     */
    private void showErrorMessage(String error, boolean showRetry) {
        if (PatchProxy.isSupport(new Object[]{error, new Byte(showRetry ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "38c08f729b4e11bd5303d32627aa7f54", 4611686018427387904L, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{error, new Byte(showRetry ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "38c08f729b4e11bd5303d32627aa7f54", new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        showState(STATE_ERROR);
        if (tipsText != null) {
            tipsText.setText(error);
        }
        if (retryButton != null) {
            retryButton.setVisibility(showRetry ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Places the drawable above the tip text. Bounds are set to its intrinsic size because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the bounds already on the
     * drawable; nothing happens until the error view has been built.
     */
    private void setErrorIcon(@DrawableRes int drawableId) {
        if (PatchProxy.isSupport(new Object[]{drawableId}, this, changeQuickRedirect, false, "e5e999b030e961638c6f9ccbb49afdd6", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{drawableId}, this, changeQuickRedirect, false, "e5e999b030e961638c6f9ccbb49afdd6", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (tipsText != null) {
            Drawable drawable = getResources().getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tipsText.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Override point; showEmpty attaches the result to rootLayout on the first empty state only.
     */
    public View createEmptyView() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "09dea90a4684f58987e832b4543e7c35", 4611686018427387904L, new Class[0], View.class) ? (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "09dea90a4684f58987e832b4543e7c35", new Class[0], View.class) : LayoutInflater.from(this).inflate(MineResources.Layout.view_status_empty, null);
    }

    /**
     * View.inflate with a null root returns the layout unattached; showLoading adds it to
     * rootLayout once.
     */
    public View createLoadingView() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3434135a74939e365a24af05eb577267", 4611686018427387904L, new Class[0], View.class) ? (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3434135a74939e365a24af05eb577267", new Class[0], View.class) : View.inflate(this, MineResources.Layout.view_loading, null);
    }

    /**
     * 显示加载状态
     */
    private void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fe8a2a980b0a2cb46e264b43309e3ea8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fe8a2a980b0a2cb46e264b43309e3ea8", new Class[0], Void.TYPE);
            return;
        }
        // The content view is left as it is; because the loading view is added after it, the
        // loading view is drawn over it until hideLoading runs from another state.
        if (this.loadingView == null) {
            this.loadingView = createLoadingView();
            this.rootLayout.addView(loadingView);
        }
        this.loadingView.setVisibility(View.VISIBLE);
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏加载状态
     */
    private void hideLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ac1ba85db90466f852c3e6f4a25a3ee9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ac1ba85db90466f852c3e6f4a25a3ee9", new Class[0], Void.TYPE);
        } else if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    private boolean isLoadingShowing() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "563ae9571f87066fab9da9e402cdb5e8", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "563ae9571f87066fab9da9e402cdb5e8", new Class[0], Boolean.TYPE);
        }
        // False until the loading view exists; afterwards true only while it is VISIBLE, not while
        // INVISIBLE or GONE.
        return this.loadingView != null && this.loadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5d0d6e79f323d2a19407dd11e72db6d4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5d0d6e79f323d2a19407dd11e72db6d4", new Class[0], Void.TYPE);
        } else if (isLoadingShowing()) {
            hideLoading();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static bridge that lets the retry listener reach the private onRetryClicked on the given
     * activity; target must not be null.
     */
    public static void dispatchRetryClick(RetailBaseActivity target, View view) {
        target.onRetryClicked(view);
    }
}
