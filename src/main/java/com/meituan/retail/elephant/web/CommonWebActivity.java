/*
 * Hosts a web page in a TitansFragment, and getIContainerAdapter supplies the container's settings
 * for it. onCreate reads the page url and the modal options from the intent extras, creates a page
 * handler for the url, and attaches or reuses the fragment. For a modal page it also sizes and
 * dims the window. The modalMode and closeAnimType values set there decide the theme, the
 * immersive flag and the exit animation that finish plays. Back presses and activity results go to
 * the fragment, and onDestroy drops the last trace and the page handler.
 */
package com.meituan.retail.elephant.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.passport.service.RouteCallFunc;
import com.meituan.retail.c.android.base.utils.RestoreTracker;
import com.meituan.retail.android.report.trace.TraceProxy;
import com.meituan.retail.android.report.trace.TraceStack;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.elephant.init.ContainerHandler;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.plugin.MCWebPlugin;
import com.meituan.retail.elephant.web.utils.WebUrlHelper;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.titans.base.TitansFragment;
import com.sankuai.titans.base.titlebar.BaseTitleBar;
import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.services.IContainerAdapter;
import com.sankuai.titans.protocol.services.IContainerProvider;
import com.sankuai.titans.protocol.webcompat.elements.ILoadingViewTemplate;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBar;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBarUISettings;
import com.sankuai.titans.protocol.webcompat.jshost.OnActivityFinishListener;
import com.sankuai.titans.protocol.webcompat.jshost.OnWindowHiddenListener;

public class CommonWebActivity extends BaseActivity implements IContainerProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    public IContainerAdapter containerAdapter;
    /**
     * Value 1 means the page is shown as a modal. Any other value gives a regular page with the
     * no-action-bar theme, immersive mode and the right-side exit animation.
     */
    public int modalMode;
    /**
     * Read only for modal pages. 0 closes with the bottom exit animation. 1 fills the window with
     * a dimmed background and closes without animation. Other values keep the platform's default
     * close transition, and their window size and position come from the extras.
     */
    public int closeAnimType;
    public String url;
    /**
     * Set in onCreate, either restored by tag or newly created; it is null before that, which is
     * why back presses and results check it.
     */
    public TitansFragment webFragment;
    /**
     * Created only when the intent carries a url, so each use checks it for null.
     */
    public ContainerHandler webPageController;
    /**
     * Cached by the adapter on first request, so WebDelegator is asked for title bar settings at
     * most once per activity while they are non-null.
     */
    public ITitleBarUISettings titleBarSettings;

    public CommonWebActivity() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // When PatchProxy reports a registered patch for a method, it runs that patch instead and
        // the body below is skipped; the same check opens each method here.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16519996)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16519996);
            return;
        }
        this.modalMode = 0;
        this.closeAnimType = 0;
    }

    @Override
    public final void finish() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2905851)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2905851);
            return;
        }
        // The exit transition is set right after super.finish() so it replaces the default
        // animation for this close. For example, modalMode 1 with closeAnimType 0 uses
        // dialog_push_bottom_out, and modalMode 0 uses dialog_push_right_out.
        super.finish();
        int i = this.modalMode;
        if (i != 1) {
            overridePendingTransition(R.anim.maicai_mrn_no_anim, R.anim.maicai_mrn_dialog_push_right_out);
        } else if (this.closeAnimType == 0) {
            overridePendingTransition(R.anim.maicai_mrn_no_anim, R.anim.maicai_mrn_dialog_push_bottom_out);
        } else if (this.closeAnimType == 1) {
            overridePendingTransition(R.anim.maicai_mrn_no_anim, R.anim.maicai_mrn_no_anim);
        }
    }

    @Override
    @NonNull
    public final IContainerAdapter getIContainerAdapter() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15386390)) {
            return (IContainerAdapter) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15386390);
        }
        // The adapter is built on the first call and cached, so later calls return the same
        // instance.
        IContainerAdapter iContainerAdapter = this.containerAdapter;
        if (iContainerAdapter != null) {
            return iContainerAdapter;
        }
        this.containerAdapter = new IContainerAdapter() {

            @Override // com.sankuai.titans.protocol.services.IContainerAdapter
            public final boolean isShowTitleBarOnReceivedError() {
                return false;
            }

            @Override // com.sankuai.titans.protocol.services.IContainerAdapter
            public final ITitansPlugin getBusinessPlugin() {
                return new MCWebPlugin();
            }

            @Override // com.sankuai.titans.protocol.services.IContainerAdapter
            public final ITitleBar getTitleBar(Context context) {
                ITitleBar itemBaseTitleBar = new BaseTitleBar(context);
                itemBaseTitleBar.setProgressColor(R.color.transparent);
                return itemBaseTitleBar;
            }

            @Override // com.sankuai.titans.protocol.services.IContainerAdapter
            public final ITitleBarUISettings getTitansUISettings() {
                if (CommonWebActivity.this.titleBarSettings != null) {
                    return CommonWebActivity.this.titleBarSettings;
                }
                CommonWebActivity.this.titleBarSettings = WebDelegator.getInstance().getTitleBarUISettings();
                return CommonWebActivity.this.titleBarSettings;
            }

            @Override // com.sankuai.titans.protocol.services.IContainerAdapter
            public final String scheme() {
                return AppInitManager.getWebUrlPrefix();
            }

            @Override // com.sankuai.titans.protocol.services.IContainerAdapter
            public final OnActivityFinishListener getActivityFinishListener() {
                return RouteCallFunc.FINISH_LISTENER;
            }

            @Override // com.sankuai.titans.protocol.services.IContainerAdapter
            public final ILoadingViewTemplate getLoadingViewTemplate() {
                return null;
            }

            @Override // com.sankuai.titans.protocol.services.IContainerAdapter
            public final OnWindowHiddenListener getWindowHiddenListener() {
                return null;
            }

            @Override // com.sankuai.titans.protocol.services.IContainerAdapter
            public final String h5UrlParameterName() {
                // The page address travels in the intent extra named "url", the same key onCreate
                // reads into this.url.
                return "url";
            }
        };
        return this.containerAdapter;
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Object[] objArr = {Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4566401)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4566401);
            return;
        }
        // The fragment receives the same request and result codes after the activity's own
        // handling, and both calls fall between the MiscMonitor marks.
        MiscMonitor.markStart();
        super.onActivityResult(requestCode, resultCode, intent);
        TitansFragment titansFragment = this.webFragment;
        if (titansFragment != null) {
            titansFragment.onActivityResult(requestCode, resultCode, intent);
        }
        MiscMonitor.markEnd();
    }

    @Override
    public final void onBackPressed() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 411254)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 411254);
            return;
        }
        TitansFragment titansFragment = this.webFragment;
        // The web fragment gets the back press first. The activity closes only when there is no
        // fragment or the fragment reports the press as unhandled.
        if (titansFragment == null || !titansFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Object[] objArr = {bundle};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10366056)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10366056);
            return;
        }
        WebUrlHelper.runKnbInitCallback(this);
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 9372236)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 9372236);
        } else {
            // Theme and orientation are set before super.onCreate and setContentView, because a
            // theme applied after the views are inflated would not reach them. Modal pages keep
            // the theme declared for the activity.
            this.modalMode = WebUrlHelper.getModalType(getIntent().getExtras());
            if (1 != this.modalMode) {
                setTheme(R.style.AppThemeNoActionBar);
            }
            // Portrait (requested orientation 1) is fixed on every API level except 26.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(1);
            }
        }
        super.onCreate(bundle);
        setContentView(R.layout.titans_activity);
        // This may be null or empty. If it is null, no page handler is created, and the empty
        // check at the end of onCreate finishes the activity.
        this.url = getIntent().getStringExtra("url");
        Object[] objArr3 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect4 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr3, this, changeQuickRedirect4, 451447)) {
            PatchProxy.accessDispatch(objArr3, this, changeQuickRedirect4, 451447);
        } else {
            if (this.url != null) {
                // The handler's onResume is called right after it is created, still inside
                // onCreate.
                this.webPageController = WebDelegator.getInstance().createPageHandler(this.url, this);
            }
            ContainerHandler containerHandler = this.webPageController;
            if (containerHandler != null) {
                containerHandler.onResume();
            }
        }
        Object[] objArr4 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect5 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr4, this, changeQuickRedirect5, 3540511)) {
            PatchProxy.accessDispatch(objArr4, this, changeQuickRedirect5, 3540511);
        } else {
            WebViewUrlUtils.logLoad("use titans v20");
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            // After recreation the fragment manager restores the fragment under the
            // "titans_fragment" tag, so it is reused rather than a second one being added to
            // fragment_container.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("titans_fragment");
            if (fragment instanceof TitansFragment) {
                this.webFragment = (TitansFragment) fragment;
            } else {
                this.webFragment = new TitansFragment();
                beginTransaction.replace(R.id.fragment_container, this.webFragment, "titans_fragment");
                beginTransaction.commit();
            }
        }
        Object[] objArr5 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect6 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr5, this, changeQuickRedirect6, 11653374)) {
            PatchProxy.accessDispatch(objArr5, this, changeQuickRedirect6, 11653374);
        } else {
            Bundle extras = getIntent().getExtras();
            if (1 == this.modalMode) {
                // This is set only for modal pages; regular pages keep the initial 0, which finish
                // does not consult for them.
                this.closeAnimType = WebUrlHelper.getModalMode(extras);
                if (1 == this.closeAnimType) {
                    // -1 is MATCH_PARENT for both width and height, so the window fills the
                    // screen.
                    getWindow().setLayout(-1, -1);
                    Object[] objArr6 = {extras};
                    ChangeQuickRedirect changeQuickRedirect7 = changeQuickRedirect;
                    if (PatchProxy.isSupport(objArr6, this, changeQuickRedirect7, 3850860)) {
                        PatchProxy.accessDispatch(objArr6, this, changeQuickRedirect7, 3850860);
                    } else {
                        // The dim amount comes from the "modal_opacity" extra. A missing extra
                        // leaves the empty string, which fails to parse, so the default stays. For
                        // example "0.3" dims by 0.3, while "abc" or no extra gives 0.5.
                        String opacity = "";
                        if (extras != null) {
                            opacity = extras.getString("modal_opacity", opacity);
                        }
                        float f = 0.5f;
                        try {
                            f = Float.parseFloat(opacity);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        getWindow().setDimAmount(f);
                    }
                } else {
                    // Other modal modes take the window's size and position from the extras
                    // instead of filling the screen.
                    WebUrlHelper.applyModalSize(extras, this, getWindow());
                    WebUrlHelper.applyModalPosition(extras, this);
                }
            }
        }
        // A non-null bundle means the activity is being recreated from saved state. The page is
        // recorded, and if RestoreTracker starts the main page instead, this activity finishes and
        // returns before the url check.
        if (bundle != null) {
            RestoreTracker.recordPage("CommonWebActivity url: " + this.url);
            if (RestoreTracker.tryStartMainPage(this)) {
                finish();
                return;
            }
        }
        // With no url there is nothing to show, so the activity closes, even though the fragment
        // transaction has already been committed.
        if (TextUtils.isEmpty(this.url)) {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14618560)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14618560);
            return;
        }
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 11509556)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 11509556);
        } else {
            // The last entry of the trace stack is removed only if it is a TraceProxy. An
            // exception while reading or casting it leaves traceProxy null, and the removal is
            // skipped.
            TraceProxy traceProxy = null;
            try {
                traceProxy = (TraceProxy) TraceStack.getInstance().getTraces().peekLast();
            } catch (Exception unused) {
            }
            if (traceProxy != null) {
                traceProxy.removeSelf();
            }
        }
        super.onDestroy();
        ContainerHandler containerHandler = this.webPageController;
        if (containerHandler != null) {
            // This pairs with the onResume call made in onCreate; the handler exists only when a
            // url was given.
            containerHandler.onDestroy();
        }
    }

    @Override // com.meituan.retail.c.android.ui.base.BaseActivity
    public final boolean isNewMainActivity() {
        return true;
    }

    @Override // com.meituan.retail.c.android.ui.base.BaseActivity
    public final boolean shouldApplyImmersive() {
        // Modal pages skip immersive mode, consistent with onCreate leaving their theme unchanged.
        return 1 != this.modalMode;
    }
}
