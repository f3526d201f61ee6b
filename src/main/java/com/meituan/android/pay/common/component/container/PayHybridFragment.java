/*
 * Creates and runs the Neo hybrid fragment that serves as a pay container page. The factory turns
 * PayContainerData into Neo intent arguments and initialises the delegate before returning the
 * fragment. onCreate registers the fragment in ObservableRegistry, binds back-press and
 * activity-result listeners to it as owner, and installs a result lifecycle that reports to the
 * activity's PayService. LifecycleUtils moves the fragment's own registry to created in onCreate
 * and clearState, to started in restoreState, and destroys it in onDestroy.
 */
package com.meituan.android.pay.common.component.container;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleRegistry;

import com.meituan.android.neohybrid.framework.builder.NeoIntentBuilder;
import com.meituan.android.neohybrid.framework.container.CallbackHolder;
import com.meituan.android.neohybrid.framework.container.NeoContainerFragment;
import com.meituan.android.neohybrid.protocol.container.ContainerAdapter;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleRegistryOwner;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleUtils;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.pay.base.utils.observable.inf.ActivityResultObserver;
import com.meituan.android.pay.base.utils.observable.inf.Validatable;
import com.meituan.android.pay.common.component.container.data.PayContainerData;
import com.meituan.android.pay.common.component.container.service.PayService;
import com.meituan.android.pay.common.neo.StatTimeInjector;

public class PayHybridFragment extends NeoContainerFragment implements LifecycleRegistryOwner {

    /**
     * 创建 PayHybridFragment
     *
     * @param activity       Activity 对象
     * @param containerData  ContainerData 对象
     */
    public static PayHybridFragment create(@NonNull Activity activity, @NonNull PayContainerData containerData) {
        // 构造 Neo Intent
        NeoIntentBuilder builder = new NeoIntentBuilder(containerData.getUrl());
        // The Neo arguments take their scene, business params, bundle info and plugin configs from
        // the container data.
        builder.asPage();
        builder.setNeoScene(containerData.getScene());
        builder.setBusinessParams(containerData.getBusinessParams());
        builder.setBundleInfo(containerData.getBundleInfo());
        builder.addPluginConfigs(containerData.getPluginConfig());

        PayHybridFragment fragment = new PayHybridFragment();
        // initDelegate runs before setArguments, so the delegate is prepared from the builder
        // before the fragment has any arguments.
        fragment.initDelegate(activity, builder.toBundle());

        // 设置 NSF 参数
        containerData.nsfOperator(false).clearNsfResponse();

        fragment.setArguments(builder.toBundle());

        return fragment;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Only a restore from saved state records an extra stat time in the arguments, and it does
        // so before super.onCreate runs.
        if (savedInstanceState != null) {
            StatTimeInjector.addStatTime(getArguments(), com.alipay.sdk.m.h0.a_2.V());
        }
        super.onCreate(savedInstanceState);

        // Injections
        ObservableRegistry.forObject(this);
        LifecycleUtils.create(this);

        // Unlike PayContainerFragment, which uses addValue, this fragment calls observeValue with
        // itself as owner; its back-press listener is AlwaysBackPressedListener, which returns
        // true for every press.
        ObservableRegistry registry = ObservableRegistry.forObject(getActivity());
        final PayService payService = registry.getService();
        // 添加实时 BackPressed 监听
        registry.observeValue(Validatable.class, this, AlwaysBackPressedListener.INSTANCE);
        // 添加 ActivityResult 转发
        registry.observeValue(ActivityResultObserver.class, this, new HybridActivityResultListener(this));

        // The container adapter must be a CallbackHolder, or the cast throws ClassCastException;
        // its callback becomes the provider bound to the activity's PayService.
        final ContainerAdapter containerAdapter = getNeoContext().getContainerAdapter();
        final LifecycleListenerProvider lifecycleListenerProvider = new LifecycleListenerProvider(payService);
        ((CallbackHolder) containerAdapter).setCallback(lifecycleListenerProvider);
    }

    @Override
    public final void onDestroy() {
        // The fragment's lifecycle registry is destroyed before the framework fragment's own
        // teardown.
        LifecycleUtils.destroy(this);
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final LifecycleRegistry getLifecycleRegistry() {
        return LifecycleUtils.getRegistry(this);
    }


    /**
     * Moves the fragment's lifecycle registry to the started state.
     */
    @Override
    public final void restoreState() {
        LifecycleUtils.start(this);
    }

    /**
     * Moves the fragment's lifecycle registry back to the created state.
     */
    @Override
    public final void clearState() {
        LifecycleUtils.create(this);
    }
}
