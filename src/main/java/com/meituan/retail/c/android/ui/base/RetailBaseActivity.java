package com.meituan.retail.c.android.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

/**
 * 零售业务专用的BaseActivity
 */
public abstract class RetailBaseActivity extends BaseActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    public FrameLayout contentFrame;
    public View customView;
    public View overlayView;

    public ViewGroup rootView;
    public Toolbar toolbar;
    /** The toolbar's right-hand button, an empty tap area; pages give it a listener in setupToolbar. */
    public TextView rightButton;
    /** The page's header above its content (the toolbar); a page with its own header empties it. */
    public ViewGroup headerContainer;
    /** The content a page gives in createBodyView. */
    public View bodyView;
    private View loadingView;
    private View emptyView;
    private TextView failureView;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
    }

    /**
     * Adds R.id.toolbar before the parent sees the set, so the caller's set must be mutable.
     */
    @Override
    public Set<Integer> addToolbarId(Set<Integer> toolbarIdSet) {
        // When PatchProxy.isSupport is true, the call goes to accessDispatch and the body below
        // never runs. The same guard opens each method here.
        if (PatchProxy.isSupport(new Object[]{toolbarIdSet}, this, changeQuickRedirect, false, "574faaa8283d0183f12247964b422195", 4611686018427387904L)) {
            return (Set<Integer>) PatchProxy.accessDispatch(new Object[]{toolbarIdSet}, this, changeQuickRedirect, false, "574faaa8283d0183f12247964b422195");
        }
        toolbarIdSet.add(R.id.toolbar);
        return super.addToolbarId(collectHeaderViewIds(toolbarIdSet));
    }

    /** The ids of the page's own header views, which the immersive style leaves alone too. */
    public Set<Integer> collectHeaderViewIds(Set<Integer> set) {
        return set;
    }

    /** Whether the page puts its own header in place of the toolbar: the toolbar is hidden then. */
    public boolean isCustomHeaderEnabled() {
        return false;
    }

    /** The page's content under the name the category page gives it; kept in bodyView. */
    public View createBodyView() {
        return null;
    }

    /** Told when the person acts on the page (a tap on a category, a popup row). */
    public void onPageInteraction() {
    }

    /** A tap on the failure message loads the page again. */
    public void retryLoad() {
        reloadData();
    }

    /** showFirstPageError under the name the category page gives it. */
    public void showError(ApiResponse<?> error) {
        showFirstPageError(error);
    }

    /** The page's content, put under the toolbar; pages give it here or in createContentView. */
    public View createCustomView() {
        return createContentView();
    }

    /** The page's content under the name the trade pages give it. */
    public View createContentView() {
        return createStatusView();
    }

    /** The page's content under the name the status-frame pages give it: the frame they fill. */
    public View createStatusView() {
        return inflateContentView();
    }

    /** The page's content under the name the coupon add-on page gives it. */
    public View inflateContentView() {
        bodyView = createBodyView();
        return bodyView;
    }

    /** A view laid over the page's content (the coupon add-on page's multi options); none by default. */
    public ViewGroup createHeaderView() {
        return null;
    }

    /** The same as setPageState, under the name the coupon add-on page calls. */
    public void setState(@StateType int state) {
        setPageState(state);
    }

    /** The view ids the page tracker leaves out: pages add theirs to the set. */
    public Set<Integer> addExcludedViewIds(Set<Integer> excludeIds) {
        return excludeIds;
    }

    /** Pages set their action bar here, under the name the status-frame pages give the hook. */
    public void initToolbar(ActionBarBuilder builder) {
    }

    @Override
    public void configureActionBar(ActionBarBuilder builder) {
        initToolbar(builder);
        setupToolbar(builder);
    }

    /** Pages set their action bar and the toolbar's right-hand button here. */
    public void setupToolbar(ActionBarBuilder builder) {
    }

    /** Told once the page's content and views are in place. */
    public void onContentReady() {
    }

    /** Pages with a title bar put their title and right-hand views on it here. */
    public void buildToolbar(TitleBar titleBar) {
    }

    /** Pages that size or place their window do it here, before their content is made. */
    public void setupWindow() {
    }

    /** Pages that load their content start it here. */
    public void loadData() {
    }

    /** Pages load their content again here. */
    public void reloadData() {
    }

    /**
     * Shows the page loading (0), its content (1), nothing to show (2) or a failed load (3): the
     * content is hidden in the last two.
     */
    public void setPageState(@StateType int state) {
        setContentState(state);
        if (customView != null) {
            customView.setVisibility(state == 2 || state == 3 ? View.GONE : View.VISIBLE);
        }
        if (failureView != null && state != 3) {
            failureView.setVisibility(View.GONE);
        }
        if (emptyView != null && state != 2) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** The page failed to load because there is no network. */
    public void showNoNetworkView() {
        showFailure(getString(R.string.error_message_no_network));
    }

    /** The page can't load because no store is chosen. */
    public void showNoPoiView() {
        showFailure(getString(R.string.goods_detail_no_poi_hint));
    }

    /** The page failed to load: the answer's message in place of the content. */
    public void showErrorView(NetworkResponse<?> response) {
        String message = response.getMessage();
        showFailure(TextUtils.isEmpty(message) ? getString(R.string.net_request_error_service) : message);
    }

    /** An answer the backend refused: the page shows its message in place of the content. */
    public void handleResponse(NetworkResponse<?> response) {
        showErrorView(response);
    }

    /** The first page failed: the answer's message in place of the content. */
    public void showFirstPageError(ApiResponse<?> error) {
        String message = error == null ? null : error.getErrorMessage();
        showFailure(TextUtils.isEmpty(message) ? getString(R.string.net_request_error_service) : message);
    }

    /** showState under the name the discount goods list gives it. */
    public void changeViewState(@StateType int state) {
        showState(state);
    }

    /** showNoNetworkView under the name the discount goods list gives it. */
    public void showNoNetwork() {
        showNoNetworkView();
    }

    /** showNoPoiView under the name the discount goods list gives it. */
    public void showNoPoi() {
        showNoPoiView();
    }

    /** showFirstPageError under the name the discount goods list gives it. */
    public void handleError(ApiResponse<?> error) {
        showFirstPageError(error);
    }

    /** The page has no store to load for: it asks for one (the no-store view). */
    public void requestLocation() {
        showNoPoiView();
    }

    /** The title the backend gives the page (its style module names how it looks); none keeps the title. */
    public void setStyledTitle(StyleText title, String styleModule) {
        if (title != null && !TextUtils.isEmpty(title.text)) {
            setPageTitle(title.text);
        }
    }

    private void showFailure(String message) {
        setPageState(3);
        if (failureView == null) {
            failureView = new TextView(this);
            failureView.setGravity(Gravity.CENTER);
            failureView.setOnClickListener(v -> retryLoad());
            contentFrame.addView(failureView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        failureView.setText(message);
        failureView.setVisibility(View.VISIBLE);
    }

    /** Shows the page loading (0: a spinner over the content) or its content (any other state). */
    public void setContentState(@StateType int state) {
        if (state == 0 && loadingView == null) {
            loadingView = new ProgressBar(this);
            contentFrame.addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (loadingView != null) {
            loadingView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "e2560780b8621bdf3314fa479d0aa94d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "e2560780b8621bdf3314fa479d0aa94d");
            return;
        }
        // Order matters. The root must be inflated before the toolbar and frame lookups, and the
        // custom view must be added before setContentView and onViewReady, so subclasses see a
        // complete tree.
        super.onCreate(savedInstanceState);
        setupWindow();
        rootView = inflateRootView();
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        rightButton = (TextView) rootView.findViewById(R.id.toolbar_right_button);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.root);
        headerContainer = toolbar;
        if (isCustomHeaderEnabled()) {
            headerContainer.setVisibility(View.GONE);
        }
        // The subclass supplies the content, which goes into the frame with id root.
        customView = createCustomView();
        contentFrame.addView(customView);
        ViewGroup header = createHeaderView();
        if (header != null) {
            contentFrame.addView(header);
        }
        setContentView(rootView);
        onViewReady();
        onLoadData();
    }

    /**
     * Pages set their action bar here once they have made themselves (after their onCreate), so a
     * title they read from their intent shows; configureActionBar runs before, with the toolbar.
     */
    public void initActionBar(ActionBarBuilder builder) {
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            initActionBar(new ActionBarBuilder(this, getSupportActionBar()));
        }
    }

    /** The page loads its data here, once its views are ready; the base page loads none. */
    public void onLoadData() {
    }

    public ViewGroup inflateRootView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3d59255df41f8828dd0f10448bc38383", 4611686018427387904L)) {
            return (ViewGroup) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3d59255df41f8828dd0f10448bc38383");
        }
        // With a null parent, the layout root's own layout_ attributes are not applied.
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.maicai_controls_activity_retail_base, null);
    }

    /** Makes the page's presenter and then its views, once the content is in place. */
    public void onViewReady() {
        initPresenter();
        initViews();
        onContentReady();
    }

    /** Pages with a presenter make it here, before their views are set up. */
    public void initPresenter() {
    }

    /** Pages set up their views here, once the content is in place. */
    public void initViews() {
    }

    /** Pages with a title bar put their title and back button on it here. */
    public void setupToolbar(TitleBar titleBar) {
    }

    /** The view shown when the page has nothing to show (state 2); none by default. */
    public View createEmptyView() {
        return null;
    }

    /** Shows the page in a state (see setPageState); an empty page shows its empty view. */
    public void showState(@StateType int state) {
        setPageState(state);
        if (state == 2 && emptyView == null) {
            emptyView = createEmptyView();
            if (emptyView != null) {
                contentFrame.addView(emptyView);
            }
        }
        if (emptyView != null) {
            emptyView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        }
    }

    private void hideOverlay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8f97d1d40cd226d08dc1a7634703a76b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8f97d1d40cd226d08dc1a7634703a76b");
            return;
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    private boolean isOverlayVisible() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4e97590ff028f4b1f1fdafab9c564dd2", 4611686018427387904L)) {
            return (boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4e97590ff028f4b1f1fdafab9c564dd2");
        }
        return overlayView != null && overlayView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "013135b5e89fe0806eef734ddf80bd29", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "013135b5e89fe0806eef734ddf80bd29");
            return;
        }
        // Back first closes a visible overlay; only when none is shown does the activity handle
        // it. overlayView stays null unless a subclass sets it.
        if (isOverlayVisible()) {
            hideOverlay();
            return;
        }
        super.onBackPressed();
    }

}
