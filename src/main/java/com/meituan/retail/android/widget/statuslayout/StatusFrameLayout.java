/*
 * Switches a FrameLayout between content, loading, empty, error and custom states described by a
 * StatusLayoutBuilder. setStatusLayoutConfig stores the config, which the show methods read, and
 * rebuilds the children. The content and loading layouts are inflated at once, while the empty,
 * error and custom ViewStubs are added to be inflated only when first shown. Each show method
 * makes sure its view exists and binds retry, back and refresh clicks to the listeners in the
 * config. It then calls showOnly to make its slots visible and hide the rest. Views are shared
 * across calls through the views SparseArray, so each stub is inflated once and then reused.
 */
package com.meituan.retail.android.widget.statuslayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.base.R;
import com.meituan.retail.c.android.network.ApiResult;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Every method starts with the same guard. When PatchProxy.isSupport reports a redirect for that
 * method, the arguments go to PatchProxy.accessDispatch, its result is returned where the method
 * has one, and the body below is skipped.
 */
public class StatusFrameLayout extends FrameLayout {
    /**
     * Shared by all instances and passed to every PatchProxy call in the class.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Set by setStatusLayoutConfig and null until then. A value of -1 in any of its id fields
     * means that part is not configured, and every check below uses that sentinel.
     */
    private StatusLayoutBuilder config;
    /**
     * Views created so far, keyed by slot: 1 loading, 2 content, 3 error, 4 empty, 5 custom. A
     * slot with no entry has not been inflated yet, and showOnly only toggles views that are in
     * this map.
     */
    private SparseArray<View> views;

    public StatusFrameLayout(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "9fe117c002a759feab504424ed9d7c75", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "9fe117c002a759feab504424ed9d7c75", new Class[]{Context.class}, Void.TYPE);
        } else {
            // The map starts empty. Slots are filled by setStatusLayoutConfig and by the lazy
            // inflation in the show methods.
            this.views = new SparseArray();
        }
    }

    public StatusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirect, false, "929ca8bd0797ff6891bd78675f580f58", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirect, false, "929ca8bd0797ff6891bd78675f580f58", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            this.views = new SparseArray();
        }
    }

    public StatusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, redirect, false, "a3c8ddb201a9d8eb3461bf599e32b7d2", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, redirect, false, "a3c8ddb201a9d8eb3461bf599e32b7d2", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            this.views = new SparseArray();
        }
    }

    @RequiresApi(api = 21)
    public StatusFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, redirect, false, "e845750bf52e03ca300b85ef82dceb94", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, redirect, false, "e845750bf52e03ca300b85ef82dceb94", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            this.views = new SparseArray();
        }
    }

    public void setStatusLayoutConfig(@NonNull StatusLayoutBuilder config) {
        if (PatchProxy.isSupport(new Object[]{config}, this, redirect, false, "119f7f211497f06be34032641f71b8ac", 4611686018427387904L, new Class[]{StatusLayoutBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{config}, this, redirect, false, "119f7f211497f06be34032641f71b8ac", new Class[]{StatusLayoutBuilder.class}, Void.TYPE);
            return;
        }
        // Replacing the config rebuilds the children at once, so every status view is swapped for
        // the new config's layouts.
        this.config = config;
        updateViews();
    }

    private void updateViews() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "1b4cde05f29ecef842fe2c3c2b5c0f2a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "1b4cde05f29ecef842fe2c3c2b5c0f2a", new Class[0], Void.TYPE);
            return;
        }
        // Clears old children first so repeated configs do not stack. Content is added before
        // loading, and FrameLayout draws later children on top, so loading overlays content. The
        // stubs go last.
        removeAllViews();
        if (this.config.contentLayoutId != -1) {
            inflateStatusView(this.config.contentLayoutId, 2);
        }
        if (this.config.loadingLayoutId != -1) {
            inflateStatusView(this.config.loadingLayoutId, 1);
        }
        // The stubs are only added here. Each one replaces itself in this layout with its real
        // view when getOrInflateView or inflateAndBind inflates it.
        if (this.config.emptyViewStub != null) {
            addView(this.config.emptyViewStub);
        }
        if (this.config.errorViewStub != null) {
            addView(this.config.errorViewStub);
        }
        if (this.config.customViewStub != null) {
            addView(this.config.customViewStub);
        }
    }

    private void inflateStatusView(@LayoutRes int layoutId, int viewId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(layoutId), new Integer(viewId)}, this, redirect, false, "55f54c31f6244d94fc02a48667fc18f6", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(layoutId), new Integer(viewId)}, this, redirect, false, "55f54c31f6244d94fc02a48667fc18f6", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // With a null root the layout's own root layout params are ignored. addView then gives it
        // FrameLayout's default params, which fill the frame.
        View view = View.inflate(getContext(), layoutId, null);
        this.views.put(viewId, view);
        addView(view);
    }

    public void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "d8cc09a9aef8cb7292f99b83cbb8c052", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "d8cc09a9aef8cb7292f99b83cbb8c052", new Class[0], Void.TYPE);
        } else if (this.views.get(1) != null && this.views.get(2) != null) {
            showOnly(1, 2);
            // Runs after showOnly. Empty or null loadingTips hides the tips view rather than
            // showing blank text.
            setLoadingViewText(this.config.loadingTips);
        }
    }

    public void showLoadingOnly() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "05e8ee3522488545aea07dc11cc0221b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "05e8ee3522488545aea07dc11cc0221b", new Class[0], Void.TYPE);
        } else if (this.views.get(1) != null) {
            showOnly(1);
            setLoadingViewText(this.config.loadingTips);
        }
    }

    public void showContent() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "71beb5fe3e6226bd3fcb473e76fa03d0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "71beb5fe3e6226bd3fcb473e76fa03d0", new Class[0], Void.TYPE);
        } else if (this.views.get(2) != null) {
            showOnly(2);
        }
    }

    public void showEmpty() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "62ef8fc5f0aff052ef3b4f98c3c6a93a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "62ef8fc5f0aff052ef3b4f98c3c6a93a", new Class[0], Void.TYPE);
        } else if (inflateAndBind(4, this.config.emptyViewStub, this.config.emptyRetryViewId, -1)) {
            showOnly(4);
            setEmptyViewText(this.config.emptyTips);
        }
    }

    public void showPoiInvalid() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "9a2112c9ccfa7fb4875bdd3033ae280b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "9a2112c9ccfa7fb4875bdd3033ae280b", new Class[0], Void.TYPE);
            return;
        }
        // Order matters here. showErrorView makes the retry view visible when a retry listener is
        // set, so hideButton must run after it to leave the retry button hidden.
        showErrorView(getContext().getString(R.string.net_request_poi_invalid), R.drawable.skin_img_no_poi);
        hideButton();
    }

    private void hideButton() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "70feb5f98cc24bb360c0e388ae93dca1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "70feb5f98cc24bb360c0e388ae93dca1", new Class[0], Void.TYPE);
            return;
        }
        // Reuses the cached error view and inflates it only if no error state has been shown yet.
        View errorView = getOrInflateView(3, this.config.errorViewStub);
        int buttonId = this.config.errorRetryViewId;
        if (errorView != null && buttonId != -1) {
            errorView.findViewById(buttonId).setVisibility(View.GONE);
        }
    }

    public void showNetworkError() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "472b76b8a85959b491482203334d6fb7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "472b76b8a85959b491482203334d6fb7", new Class[0], Void.TYPE);
            return;
        }
        // The same disconnected message goes to both the error view and a toast.
        Context context = getContext();
        String message = context.getString(R.string.net_request_network_disconnected);
        showErrorView(message, R.drawable.skin_img_network);
        ToastUtils2.show(context, message);
    }

    public void showResponseError(@Nullable ApiResult response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, redirect, false, "208cfc275ee498f327529e6b084ad3c8", 4611686018427387904L, new Class[]{ApiResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, redirect, false, "208cfc275ee498f327529e6b084ad3c8", new Class[]{ApiResult.class}, Void.TYPE);
            return;
        }
        if (response == null) {
            // A null response is replaced by a fresh ApiResult, so its code and message can be
            // read below without null checks.
            response = new ApiResult<>();
        }
        int code = response.code;
        Context context = getContext();
        switch (code) {
            // Codes -3 and -2 use the same text and icon as showNetworkError, but the toast comes
            // before the error view, and the retry button stays available.
            case -3:
            case -2: {
                String message = context.getString(R.string.net_request_network_disconnected);
                int iconId = R.drawable.skin_img_network;
                ToastUtils2.show(context, message);
                showErrorView(message, iconId);
                break;
            }
            default:
                // Any other code shows the response's message, with the service-error string
                // passed to getMessage, plus the out-of-service icon. hideButton then removes the
                // retry button, so this state offers no retry.
                showErrorView(response.getMessage(context.getString(R.string.net_request_error_service)), R.drawable.skin_img_out_of_service);
                hideButton();
                break;
        }
    }

    private void showErrorView(@Nullable String errorInfo, @DrawableRes int resId) {
        if (PatchProxy.isSupport(new Object[]{errorInfo, new Integer(resId)}, this, redirect, false, "b6491e4b9bf201ace17ed41956c7b033", 4611686018427387904L, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{errorInfo, new Integer(resId)}, this, redirect, false, "b6491e4b9bf201ace17ed41956c7b033", new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Binding runs on every call, not only on first inflation. Each message and icon therefore
        // replaces the previous one, and the current config's listeners are attached. With no
        // error stub configured, nothing is shown.
        View view = getOrInflateView(3, this.config.errorViewStub);
        if (view != null) {
            bindRetryListener(view, this.config.errorRetryViewId);
            bindBackListener(view, this.config.backViewId);
            bindErrorContent(view, this.config.errorTipsViewId, errorInfo, resId);
            bindRefreshListener(view, this.config.refreshViewId);
            showOnly(3);
        }
    }

    @Deprecated
    public void showRetryError() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "0a51d744b1a7a33fa635750eda5d33ba", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "0a51d744b1a7a33fa635750eda5d33ba", new Class[0], Void.TYPE);
        } else if (inflateAndBind(3, this.config.errorViewStub, this.config.errorRetryViewId, this.config.refreshViewId)) {
            showOnly(3);
        }
    }

    public void showCustomView() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "ceed9371bef799ea92aa896564fb9bb8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "ceed9371bef799ea92aa896564fb9bb8", new Class[0], Void.TYPE);
        } else if (inflateAndBind(5, this.config.customViewStub, this.config.customRetryViewId, -1)) {
            showOnly(5, 2);
        }
    }

    @Nullable
    private View getOrInflateView(int viewId, @Nullable ViewStub stub) {
        if (PatchProxy.isSupport(new Object[]{new Integer(viewId), stub}, this, redirect, false, "c1ba53f64452691977898b3ec94017c6", 4611686018427387904L, new Class[]{Integer.TYPE, ViewStub.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(viewId), stub}, this, redirect, false, "c1ba53f64452691977898b3ec94017c6", new Class[]{Integer.TYPE, ViewStub.class}, View.class);
        } else if (stub == null) {
            return null;
        } else {
            View view = this.views.get(viewId);
            if (view != null) {
                return view;
            }
            // ViewStub.inflate works only once, because the stub leaves its parent, so the result
            // is cached under viewId and returned on later calls.
            View inflate = stub.inflate();
            this.views.put(viewId, inflate);
            return inflate;
        }
    }

    /**
     * Returns true when the slot's view exists after the call. It is either already cached, with
     * no rebinding, or just inflated from the stub, in which case retry and refresh clicks are
     * bound once. Returns false only when the slot is uninflated and the stub is null.
     */
    private boolean inflateAndBind(int viewId, ViewStub stub, @IdRes int retryId, @IdRes int fabId) {
        // Starts true and is cleared only for a missing stub.
        boolean inflated = true;
        if (PatchProxy.isSupport(new Object[]{new Integer(viewId), stub, new Integer(retryId), new Integer(fabId)}, this, redirect, false, "8ada437b17785d14ed5661efd51cc10d", 4611686018427387904L, new Class[]{Integer.TYPE, ViewStub.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(viewId), stub, new Integer(retryId), new Integer(fabId)}, this, redirect, false, "8ada437b17785d14ed5661efd51cc10d", new Class[]{Integer.TYPE, ViewStub.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        } else if (this.views.get(viewId) != null) {
            return true;
        } else {
            if (stub != null) {
                View view = stub.inflate();
                bindRetryListener(view, retryId);
                bindRefreshListener(view, fabId);
                this.views.put(viewId, view);
            } else {
                inflated = false;
            }
            return inflated;
        }
    }

    private void showOnly(int... ids) {
        if (PatchProxy.isSupport(new Object[]{ids}, this, redirect, false, "e6d147d7f26a03a035330ded09cfa43a", 4611686018427387904L, new Class[]{int[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ids}, this, redirect, false, "e6d147d7f26a03a035330ded09cfa43a", new Class[]{int[].class}, Void.TYPE);
            return;
        }
        // Example: with slots 1, 2 and 3 cached and ids {1, 2}, loading and content become VISIBLE
        // and the error view becomes GONE. Unlisted views that are INVISIBLE are left alone, and
        // slots never inflated are not touched.
        int n = this.views.size();
        for (int i = 0; i < n; i++) {
            View view = this.views.valueAt(i);
            int id = this.views.keyAt(i);
            if (containsId(id, ids)) {
                view.setVisibility(View.VISIBLE);
            } else if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private boolean containsId(int id, int[] ids) {
        if (PatchProxy.isSupport(new Object[]{new Integer(id), ids}, this, redirect, false, "a9d9731b107e6613ae5f89a4dd08c460", 4611686018427387904L, new Class[]{Integer.TYPE, int[].class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(id), ids}, this, redirect, false, "a9d9731b107e6613ae5f89a4dd08c460", new Class[]{Integer.TYPE, int[].class}, Boolean.TYPE)).booleanValue();
        }
        // Linear scan, which is enough since every caller here passes one or two ids. An empty
        // array matches nothing, so every visible view would be hidden.
        for (int i : ids) {
            if (id == i) {
                return true;
            }
        }
        return false;
    }

    public void setLoadingViewText(String textTips) {
        if (PatchProxy.isSupport(new Object[]{textTips}, this, redirect, false, "b5c0f32d3965c3eb22a687c81e0ffd53", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{textTips}, this, redirect, false, "b5c0f32d3965c3eb22a687c81e0ffd53", new Class[]{String.class}, Void.TYPE);
        } else if (this.config.loadingTipsViewId != -1) {
            View tips = this.views.get(1).findViewById(this.config.loadingTipsViewId);
            // Null or empty text hides the tips view. Otherwise the view is shown and given the
            // text only if it is a TextView.
            if (TextUtils.isEmpty(textTips)) {
                tips.setVisibility(View.GONE);
            } else if (tips instanceof TextView) {
                tips.setVisibility(View.VISIBLE);
                ((TextView) tips).setText(textTips);
            }
        }
    }

    private void setEmptyViewText(String textTips) {
        if (PatchProxy.isSupport(new Object[]{textTips}, this, redirect, false, "1c8455156b644b3a78b8a4237840807a", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{textTips}, this, redirect, false, "1c8455156b644b3a78b8a4237840807a", new Class[]{String.class}, Void.TYPE);
        } else if (this.config.emptyTipsViewId != -1 && !TextUtils.isEmpty(this.config.emptyTips)) {
            View tips = this.views.get(4).findViewById(this.config.emptyTipsViewId);
            if (tips instanceof TextView) {
                ((TextView) tips).setText(textTips);
            }
        }
    }

    private void bindErrorContent(@NonNull View errorView, @IdRes int errorViewId, @Nullable String errorInfo, @DrawableRes int resId) {
        if (PatchProxy.isSupport(new Object[]{errorView, new Integer(errorViewId), errorInfo, new Integer(resId)}, this, redirect, false, "65f46c5c2054b4818965939e899d70e4", 4611686018427387904L, new Class[]{View.class, Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{errorView, new Integer(errorViewId), errorInfo, new Integer(resId)}, this, redirect, false, "65f46c5c2054b4818965939e899d70e4", new Class[]{View.class, Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        int i;
        // Without a configured tips id, falls back to R.id.tv_tips in the error layout.
        if (errorViewId == -1) {
            i = R.id.tv_tips;
        } else {
            i = errorViewId;
        }
        View infoView = errorView.findViewById(i);
        if (infoView instanceof TextView) {
            ((TextView) infoView).setText(errorInfo);
            // getCompoundDrawables returns left, top, right, bottom. Only index 1 is replaced, so
            // the icon sits above the text and any side or bottom drawables are kept.
            Drawable drawable = ContextCompat.getDrawable(errorView.getContext(), resId);
            Drawable[] drawables = ((TextView) infoView).getCompoundDrawables();
            ((TextView) infoView).setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2], drawables[3]);
        }
    }

    private void bindRetryListener(View errorView, @IdRes int retryId) {
        if (PatchProxy.isSupport(new Object[]{errorView, new Integer(retryId)}, this, redirect, false, "67af74c4f86f6bb41115d380feeb2efe", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{errorView, new Integer(retryId)}, this, redirect, false, "67af74c4f86f6bb41115d380feeb2efe", new Class[]{View.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        OnStatusActionListener listener = this.config.retryListener;
        // With no retry id or no listener, the view keeps whatever visibility the layout or an
        // earlier call gave it. Setting it VISIBLE undoes an earlier hideButton on the same cached
        // view. For example, showNetworkError after showPoiInvalid brings the retry button back.
        if (retryId != -1 && listener != null) {
            View retryView = errorView.findViewById(retryId);
            if (retryView != null) {
                retryView.setVisibility(View.VISIBLE);
                retryView.setOnClickListener(listener::onRetry);
            }
        }
    }

    /** The configured back view of the error view leaves the page through the listener's exitPage. */
    private void bindBackListener(View errorView, @IdRes int backId) {
        // findViewById runs only when both a back id and a listener exist. The lambda calls the
        // listener read here, at bind time.
        OnStatusActionListener listener = this.config.retryListener;
        View backView = backId == -1 || listener == null ? null : errorView.findViewById(backId);
        if (backView != null) {
            backView.setOnClickListener(v -> listener.exitPage());
        }
    }

    private void bindRefreshListener(View errorView, @IdRes int fabId) {
        if (PatchProxy.isSupport(new Object[]{errorView, new Integer(fabId)}, this, redirect, false, "7da5693c7a4fd4bd8fb07ca63a7ff886", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{errorView, new Integer(fabId)}, this, redirect, false, "7da5693c7a4fd4bd8fb07ca63a7ff886", new Class[]{View.class, Integer.TYPE}, Void.TYPE);
        } else if (fabId != -1) {
            View fabView = errorView.findViewById(fabId);
            // The button is shown and bound only when a refresh listener exists at bind time.
            // Otherwise it keeps the layout's own visibility.
            if (fabView != null && this.config.refreshListener != null) {
                fabView.setVisibility(View.VISIBLE);
                // The click goes through performRetry, which looks up the refresh listener again
                // at click time.
                fabView.setOnClickListener(this::performRetry);
            }
        }
    }

    private void performRetry(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, "3f85696ab1351ad5f48a4094aa1619e0", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, "3f85696ab1351ad5f48a4094aa1619e0", new Class[]{View.class}, Void.TYPE);
        } else {
            // Reads refreshListener from this.config when clicked, not when bound. The clicked
            // view is unused.
            this.config.refreshListener.onRefresh();
        }
    }
}
