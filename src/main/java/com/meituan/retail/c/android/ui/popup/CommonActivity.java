/*
 * Wraps every content layout passed to setContentView in a fixed frame: a base RelativeLayout
 * chosen by getBaseLayoutType, with optional header, footer and overlay views, and a
 * StatusFrameLayout that holds the content and switches to the loading, failed or empty views.
 * Subclasses change the frame by overriding the int-returning hooks; -1 means "none" for header,
 * footer, overlay and error view. Calls must follow a set order: onCreate creates layoutInflater,
 * setBackgroundColor must come before setContentView, and setContentView must come before
 * showLoading, showFailed or updateFooter, because those use statusLayout and baseLayout. This
 * activity passes itself to the status layout as both retry and status-action listener.
 */
package com.meituan.retail.c.android.ui.popup;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.android.widget.statuslayout.OnRetryListener;
import com.meituan.retail.android.widget.statuslayout.OnStatusActionListener;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 1.通过LayoutMode控制UI布局，默认全部采用RootView + StatusLayout + 内容View
 * 2.提供统一的显示加载、显示失败的方法，方面统一使用。
 */
public class CommonActivity extends BaseActivity implements OnRetryListener, OnStatusActionListener {

    /**
     * Hot-patch redirect checked by each PatchProxy.isSupport guard in this class; when a guard
     * passes, accessDispatch runs in place of the method body, and the method returns what it
     * returns.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * 背景颜色，不为 -1 时内容区与基础布局背景置为透明
     */
    private int backgroundColor;
    /**
     * 基础UI布局
     */
    public RelativeLayout baseLayout;
    /**
     * 状态布局，用于控制加载中、失败等状态
     */
    private StatusFrameLayout statusLayout;
    /**
     * 布局转换器
     */
    public LayoutInflater layoutInflater;

    /**
     * 布局类型：1 对应 activity_base_layout，2 对应 activity_base_layout1
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutMode {
    }

    public CommonActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a3e3d8ed43b608467cf39fea04926950", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a3e3d8ed43b608467cf39fea04926950", new Class[0], Void.TYPE);
        } else {
            // -1 is the "no color set" value that createContentView tests; only this unpatched
            // path sets it.
            this.backgroundColor = -1;
        }
    }

    /**
     * super.onCreate runs first, then layoutInflater is created; createContentView needs it, so
     * setContentView has to be called after this method returns, as RetailPopupActivity does.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "c7b0fbcf62bcc467f21c3d05595f955c", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "c7b0fbcf62bcc467f21c3d05595f955c", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(this);
        // The window background changes only when a subclass reports a transparent window; the
        // default returns false, so plain activities keep their theme background.
        if (isWindowTransparent()) {
            getWindow().setBackgroundDrawableResource(getWindowBackgroundRes());
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(layoutId)}, this, patchRedirect, false, "caacd85984c04781b33f4b082cf0f022", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(layoutId)}, this, patchRedirect, false, "caacd85984c04781b33f4b082cf0f022", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // The given layout is not set directly: it goes inside the status layout, which goes
        // inside the base layout, and that whole tree becomes the activity's content.
        super.setContentView(createContentView(layoutId));
        // Looks up R.id.view_status in the attached hierarchy, replacing the reference set while
        // the tree was built.
        statusLayout = (StatusFrameLayout) findViewById(R.id.view_status);
    }

    /**
     * 创建内容View， 附加至baseLayout
     *
     * @param layoutId 内容布局
     * @return 完整的布局
     */
    private View createContentView(@LayoutRes int layoutId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(layoutId)}, this, patchRedirect, false, "55a2ecc61f5c1a3c0d9df7e1148b9740", 4611686018427387904L, new Class[]{Integer.TYPE}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(layoutId)}, this, patchRedirect, false, "55a2ecc61f5c1a3c0d9df7e1148b9740", new Class[]{Integer.TYPE}, View.class);
        }
        // Header, footer and content frames are found by id inside the chosen base layout, so that
        // layout must contain layout_content, plus layout_header or layout_footer whenever a
        // header or footer is returned.
        baseLayout = createBaseLayout();
        // 表头布局
        if (getHeaderLayout() != -1) {
            // Inflated with a null parent, so the header root's XML layout params are ignored and
            // FrameLayout defaults apply when it is added.
            View headerView = layoutInflater.inflate(getHeaderLayout(), null);
            ((FrameLayout) baseLayout.findViewById(R.id.layout_header)).addView(headerView);
        }
        // 底部悬浮布局
        if (getFooterLayout() != -1) {
            View footerView = layoutInflater.inflate(getFooterLayout(), null);
            ((FrameLayout) baseLayout.findViewById(R.id.layout_footer)).addView(footerView);
        }
        // 状态布局
        statusLayout = (StatusFrameLayout) layoutInflater.inflate(R.layout.activity_status_layout, null);
        // The caller's layoutId is handed to the builder as the content layout rather than
        // inflated here; the retry and error view ids must exist inside the failed layout, which
        // is why they are overridden together.
        StatusLayoutBuilder statusLayoutConfig = StatusLayoutBuilder.newBuilder(this)
                .loadingLayout(getLoadingLayout())
                .contentLayout(layoutId)
                .failedLayout(getFailedLayout())
                .tipsViewId(R.id.tv_tips)
                .retryViewId(getRetryButtonId())
                .emptyLayout(getEmptyLayout())
                .errorViewId(getErrorViewId())
                .statusActionListener((OnStatusActionListener) this)
                .retryListener((OnRetryListener) this)
                .build();
        // In addView the two -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the status
        // layout fills the content frame.
        statusLayout.setStatusLayoutConfig(statusLayoutConfig);
        ((FrameLayout) baseLayout.findViewById(R.id.layout_content)).addView(statusLayout, -1, -1);
        // 悬浮布局
        if (getOverlayLayout() != -1) {
            // Added to baseLayout after all other children, so the overlay is drawn on top of
            // header, content and footer and fills the whole base layout.
            View overlayView = layoutInflater.inflate(getOverlayLayout(), null);
            baseLayout.addView(overlayView, -1, -1);
        }
        // Only whether a color was set matters here: any value other than -1 makes the status and
        // base layouts transparent. For example, RetailPopupActivity sets R.color.transparent, so
        // both become clear and the popup window background shows through.
        if (backgroundColor != -1) {
            statusLayout.setBackgroundColor(Color.TRANSPARENT);
            baseLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        return baseLayout;
    }

    /**
     * 创建完整的基础布局
     *
     * @return 基础布局，布局类型无效时为 null
     */
    private RelativeLayout createBaseLayout() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "3ec069008ba1bed47f8843b7c60a8dd9", 4611686018427387904L, new Class[0], RelativeLayout.class)) {
            return (RelativeLayout) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "3ec069008ba1bed47f8843b7c60a8dd9", new Class[0], RelativeLayout.class);
        }
        RelativeLayout baseRoot = null;
        // With the default type 1 this inflates activity_base_layout; a subclass returning 2 gets
        // activity_base_layout1.
        switch (getBaseLayoutType()) {
            case 1:
                baseRoot = (RelativeLayout) layoutInflater.inflate(R.layout.activity_base_layout, null);
                break;
            case 2:
                baseRoot = (RelativeLayout) layoutInflater.inflate(R.layout.activity_base_layout1, null);
                break;
            default:
                new NullPointerException("can not finding a valid baseLayout !!!");
                break;
        }
        return baseRoot;

    }


    /**
     * 内容背景色
     * 设置后内容区与基础布局背景置为透明。
     *
     * @param color 色值
     */
    public void setBackgroundColor(@ColorRes int color) {
        // Read only inside createContentView, so it takes effect only if called before
        // setContentView.
        this.backgroundColor = color;
    }

    /**
     * A transparent window lets the screen below show around the content; its background is then
     * getWindowBackgroundRes.
     */
    public boolean isWindowTransparent() {
        return false;
    }

    /**
     * Must be a color resource; onCreate passes it to setBackgroundDrawableResource when
     * isWindowTransparent is true.
     */
    @ColorRes
    public int getWindowBackgroundRes() {
        return android.R.color.transparent;
    }

    /**
     * 加载中布局
     *
     * @return layout id，默认：view_loading
     */
    @LayoutRes
    public int getLoadingLayout() {
        return R.layout.view_loading;
    }

    /**
     * 加载失败布局
     *
     * @return layoutId，默认：include_net_request_failed
     */
    @LayoutRes
    public int getFailedLayout() {
        return R.layout.include_net_request_failed;
    }

    /**
     * error 提示文字TextView id
     * 默认没有（-1），如果使用的是自定义的布局，需要复写该方法
     */
    @IdRes
    public int getErrorViewId() {
        // -1 tells the builder there is no separate error text view.
        return -1;
    }

    /**
     * 重试按钮id
     * 有默认的布局，因此有默认的id，如果使用的是自定义的布局，需要复写该方法
     *
     * @return 重试按钮id
     */
    @IdRes
    public int getRetryButtonId() {
        return R.id.btn_net_request_retry;
    }

    /**
     * 重试按钮点击回调
     *
     * @param v 重试按钮
     */
    @Override
    public void onRetry(View v) {

    }

    /**
     * Empty defaults: this activity registers itself as both listeners in createContentView, so
     * subclasses override these to react to retry taps and failed-retry callbacks.
     */
    @Override
    public void onFailedRetry() {

    }

    /**
     * 空布局
     *
     * @return layout id，默认：view_loading
     */
    public int getEmptyLayout() {
        return R.layout.view_loading;
    }

    /**
     * 内容表头布局，默认没有
     *
     * @return layout id
     */
    @LayoutRes
    public int getHeaderLayout() {
        // -1 is the value createContentView checks to skip header inflation; overrides return a
        // layout resource to add one. The footer and overlay hooks below follow the same rule.
        return -1;
    }

    /**
     * 内容底部悬浮布局，默认没有
     *
     * @return layout id
     */
    @LayoutRes
    public int getFooterLayout() {
        return -1;
    }

    /**
     * 内容最上层悬浮布局，默认没有
     *
     * @return layout id
     */
    @LayoutRes
    public int getOverlayLayout() {
        return -1;
    }

    /**
     * base UI布局类型，默认：1
     * 可以自定义，参考：
     * 1、activity_base_layout.xml
     * 2、activity_base_layout1.xml
     *
     * @return UI布局
     */
    @LayoutMode
    public int getBaseLayoutType() {
        // Overrides must return 1 or 2; createBaseLayout maps no other value to a layout.
        return 1;
    }

    /**
     * 显示Loading
     */
    public void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e3e309c1a1b48b97e35eabe0421f27f4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e3e309c1a1b48b97e35eabe0421f27f4", new Class[0], Void.TYPE);
        } else {
            // statusLayout is assigned only in setContentView, so this and showFailed must not be
            // called before it.
            statusLayout.showLoadingOnly();
        }
    }

    /**
     * 显示失败View
     * 流程：
     * 显示原来的View， 是为了方便移除Loading布局时，不会出现UI闪动
     */
    public void showFailed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "770ebfdd081b99c7a8910fa7ee801654", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "770ebfdd081b99c7a8910fa7ee801654", new Class[0], Void.TYPE);
        } else {
            // Content is shown before the retry error so that the loading view is removed onto the
            // existing content.
            statusLayout.showContent();
            statusLayout.showRetryError();
        }
    }

    /**
     * 更新底部按钮
     *
     * @param view 新的底部View
     */
    public void updateFooter(View view) {
        // Replaces whatever the footer frame holds, including a view added through
        // getFooterLayout; baseLayout exists only after setContentView.
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "3ea9adfa829ef654e14670eba1731bd8", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "3ea9adfa829ef654e14670eba1731bd8", new Class[]{View.class}, Void.TYPE);
            return;
        }
        ((FrameLayout) baseLayout.findViewById(R.id.layout_footer)).removeAllViews();
        ((FrameLayout) baseLayout.findViewById(R.id.layout_footer)).addView(view);
    }
}
