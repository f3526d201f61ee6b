/*
 * Fragment shell that forwards its lifecycle callbacks to a NeoCompatFragment delegate. In
 * onCreate it builds the delegate from the fragment arguments or, failing that, from the
 * activity's intent URI. With neither, a debug build throws and a release build finishes the
 * activity and returns without a delegate. That is why start, resume, pause, stop and destroy
 * null-check the delegate, while activity result, permissions, view creation, state saving and
 * back presses call it directly. The delegate's context holder also supplies the "ui" and
 * "loading" plugin configs that choose the window animation.
 */
package com.meituan.android.neohybrid.framework.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.compat.NeoCompatFragment;
import com.meituan.android.neohybrid.framework.context.NeoContextImpl;
import com.meituan.android.neohybrid.protocol.app.AppInfo;
import com.meituan.android.neohybrid.protocol.config.LoadingConfig;
import com.meituan.android.neohybrid.protocol.config.UIConfig;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.retail.v.android.R;

public class NeoContainerFragment extends Fragment {
    /**
     * Null until onCreate builds it or initDelegate sets it; a delegate set before onCreate skips
     * the argument and intent lookup.
     */
    public NeoCompatFragment delegate;

    @Override
    public final void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        if (delegate != null)
            delegate.onActivityCreated(bundle);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor start and end calls bracket both the super call and the delegate's handling
        // of the result.
        MiscMonitor.onActivityResultStartFragmentV4();
        MiscMonitor.onActivityResultStartFragmentAndroidX();

        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);

        MiscMonitor.onActivityResultEndFragmentV4();
        MiscMonitor.onActivityResultEndFragmentAndroidX();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // An existing delegate is kept, and fragment arguments take priority over the intent data.
        if (delegate == null) {
            if (getArguments() != null) {
                initDelegate(getActivity(), getArguments());
            } else if (getActivity().getIntent().getData() != null) {
                // The intent URI string is converted to a Bundle by DataConverter.queryToBundle
                // and then used in the same way as fragment arguments.
                initDelegate(getActivity(), DataConverter.queryToBundle(getActivity().getIntent().getData().toString()));
            } else {
                AppInfo baseAppInfo = NeoFramework.getNeoContext().getAppInfo();
                if (baseAppInfo.isDebugMode())
                    throw new RuntimeException("Url is null");
                else {
                    // Returning here skips the config reads and delegate.onCreate below, which
                    // would throw without a delegate.
                    getActivity().finish();
                    return;
                }
            }
        }

        // The casts assume these plugin configs have these types; if getPluginConfig returns null,
        // the isPushAnimation or isLoadingVisible call below throws.
        UIConfig uiConfig = ((UIConfig) (delegate.contextHolder).getNeoContainer().getNeoConfig().getPluginConfig("ui"));
        LoadingConfig loadingConfig = ((LoadingConfig) (delegate.contextHolder).getNeoContainer().getNeoConfig().getPluginConfig("loading"));

        // The window animation changes only when push animation is on: the close style when
        // loading is visible, the other style otherwise.
        if (uiConfig.isPushAnimation()) {
            if (loadingConfig.isLoadingVisible()) {
                WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                NeoFramework.getNeoContext().getAppInfo().isRtl();
                attributes.windowAnimations = R.style.neoActivityCloseAnimationLTR;
            } else {
                WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                NeoFramework.getNeoContext().getAppInfo().isRtl();
                attributes.windowAnimations = R.style.MyLTRAnimationStyle;
            }
        }
        // The delegate's onCreate runs only after the window animation has been set.
        delegate.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        // On teardown callbacks (pause, stop, destroy) the delegate runs before super. On setup
        // callbacks it runs after super. A page closed in onCreate has no delegate.
        if (delegate != null)
            delegate.destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (delegate != null)
            delegate.onPause();
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (delegate != null)
            delegate.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        delegate.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (delegate != null)
            delegate.onStart();
    }

    @Override
    public final void onStop() {
        if (delegate != null)
            delegate.onStop();
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        delegate.onViewCreated(view);
    }

    /**
     * Called by NeoBaseActivity on every back press, after the default handling when
     * hasBackInterceptor returned false.
     */
    public final void onBackPressed() {
        delegate.onBackPressed();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Returns no view when onCreate finished the activity without creating a delegate.
        return delegate == null ? null : delegate.onCreateView(layoutInflater, viewGroup);
    }

    /**
     * The delegate's contextHolder serves as this page's NeoContext; this throws if no delegate
     * exists.
     */
    public final NeoContext getNeoContext() {
        return delegate.contextHolder;
    }

    public final NeoCompatFragment getDelegate() {
        return delegate;
    }

    /**
     * Replaces any existing delegate; onCreate uses it only if this is called before onCreate
     * runs.
     */
    public final void initDelegate(Context context, Bundle bundle) {
        delegate = NeoCompatFragment.create(context, bundle);
    }

    /**
     * True while the container lifecycle reports alive, which makes NeoBaseActivity skip its
     * default back handling.
     */
    public final boolean hasBackInterceptor() {
        return delegate.contextHolder.getLifecycle().isAlive();
    }
}
