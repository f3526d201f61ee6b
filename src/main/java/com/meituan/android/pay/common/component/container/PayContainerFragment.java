/*
 * Hosts a Neo hybrid page for the pay container and configures it from the PayContainerData
 * carried in the launching Intent. interceptConfig adds version and debug query parameters to the
 * URL, then applies the NSF, tunnel, loading and no-response settings found in that data. onCreate
 * picks a BusinessAdapter from the Intent and adds back-press and activity-result listeners to the
 * activity's ObservableRegistry. onContainerReady drains the registry's ReadyObserver entries and
 * onDowngrade drains its PayService entries. The adapter is created in onCreate and is used again
 * in onDestroy.
 */
package com.meituan.android.pay.common.component.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.hihonor.push.sdk.JsonWalker;
import com.meituan.android.neohybrid.container.BaseNeoFragment;
import com.meituan.android.neohybrid.core.config.NeoConfig;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.pay.base.utils.exception.ThrowableHolder;
import com.meituan.android.pay.base.utils.observable.Observable2;
import com.meituan.android.pay.base.utils.observable.ObservableRegistry;
import com.meituan.android.pay.base.utils.observable.ObservedValue;
import com.meituan.android.pay.base.utils.observable.inf.ActivityResultObserver;
import com.meituan.android.pay.base.utils.observable.inf.Validatable;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;
import com.meituan.android.pay.common.component.container.adapter.BusinessAdapter;
import com.meituan.android.pay.common.component.container.data.PayContainerData;
import com.meituan.android.pay.common.component.container.data.PayContainerDowngradeOptions;
import com.meituan.android.pay.common.component.container.observable.ReadyObserver;
import com.meituan.android.pay.common.component.container.observable.ResultObserver;
import com.meituan.android.pay.common.component.container.service.PayService;

public class PayContainerFragment extends BaseNeoFragment
    implements ResultObserver {
    public BusinessAdapter businessAdapter;

  @Override
  public final boolean interceptConfig(NeoConfig config) {
      Intent intent = getIntent();

      // parseContainerData never returns null: a missing or unparsable parameter gives an empty
      // object with null fields, so the getters can be called directly.
      PayContainerData containerData = PayContainerIntentBuilder.parseContainerData(intent);
      String url = containerData.getUrl();

      // 构造基本请求参数
      if (!TextUtils.isEmpty(url)) {
          // Only a non-empty URL gets the extra parameters; for example, a page URL in a debug
          // build gains app_pay_sdk_version, app_version and is_debug=1, while an empty URL is
          // passed to the config unchanged.
          Uri.Builder builder = Uri.parse(url).buildUpon();
          builder.appendQueryParameter("app_pay_sdk_version", PayConfig.getInstance().getPayVersion());
          builder.appendQueryParameter("app_version", PayConfig.getInstance().getAppVersionName());
          builder.appendQueryParameter("is_debug", NeoEnvironment.isDebug() ? "1" : "0");
          url = builder.toString();
      }
      config.setUrl(url);
      config.setNeoScene(containerData.getScene());

      // An alpha byte of 00 makes the progress bar fully transparent; the title bar and status bar
      // share one light grey.
      config.uiConfig().setProgressColor("#00000000");
      config.uiConfig().setTitleBarColor("#f4f4f4");
      config.uiConfig().setStatusBarColor("#f4f4f4");

      // 设置 NSF
      JsonWalker nsf = JsonWalker.of(containerData.getPluginConfig()).pluginNamed("nsf");
      // Only when the plugin config holds an nsf plugin object are its URL, request parameters and
      // prefetched response copied into the NSF config; the response is stored as a JSON string.
      if (nsf.asObject() != null) {
          String nsfUrl = nsf.get("nsf_url").asString();
          JsonObject nsfParams = nsf.get("nsf_params").asObject();
          JsonObject nsfResponse = nsf.get("nsf_response").asObject();
          config.nsfConfig().setNsf(nsfUrl);
          config.nsfConfig().setNsfParamsMap(JsonUtils.toMap(nsfParams));
          config.nsfConfig().setPredata(JsonUtils.toJsonString(nsfResponse));
      }

      // 设置页面请求参数
      JsonObject businessParams = containerData.getBusinessParams();
      // A missing or JSON-null business_params object leaves the tunnel parameters unset.
      if (!JsonUtils.isJsonNull(businessParams)) {
          config.setNeoTunnelParams(JsonUtils.toMap(businessParams));
      }

      // 设置预加载的参数
      JsonWalker loading = JsonWalker.of(containerData.getPluginConfig()).pluginNamed("loading");
      if (loading.asObject() != null) {
          long loadingDuration = loading.get("loading_duration").asLong();
          // The value is inverted because the config takes a no-view flag: loading_visible true
          // gives setLoadingNoView(false).
          boolean loadingVisible = !loading.get("loading_visible").asBoolean();
          config.loadingConfig().setLoadingEnabled(true);
          config.loadingConfig().setLoadingDuration(loadingDuration);
          config.loadingConfig().setLoadingNoView(loadingVisible);
      }

      // 设置无响应时间
      PayContainerDowngradeOptions downgradeOptions = containerData.getDowngradeOptions();
      // The no-response timeout is applied only when the downgrade options require the first
      // bridge call; otherwise the config keeps its default.
      if (downgradeOptions != null && downgradeOptions.isFirstBridgeCalledRequired()) {
          long noResponseTime = downgradeOptions.getFirstBridgeCalledTimeout();
          config.downgradeConfig().setNoResponseTime(noResponseTime);
      }

      return false;
  }

    @Override
    public final void onContainerReady() {
        super.onContainerReady();

        final Observable2<ReadyObserver> observable = ObservableRegistry.find(getActivity()).getObservable(ReadyObserver.class);
        for (ObservedValue<ReadyObserver> observedValue : observable.getObservers()) {
            // Each observer is removed before its onReady fires, so every ReadyObserver is
            // notified once per registration.
            observable.removeObserver(observedValue, true);
            observedValue.getValue().onReady();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 实例化 Business Adapter
        businessAdapter = BusinessAdapter.obtainAdapter(PayContainerIntentBuilder.getBusinessAdapterType(getIntent()), getActivity(), this);
        // 业务初始化
        businessAdapter.onCreate(savedInstanceState);

        // Both listeners go into the activity-wide registry, so back presses and activity results
        // that reach the activity are routed to this container.
        ObservableRegistry registry = ObservableRegistry.find(getActivity());
        // 添加实时 BackPressed 监听
        registry.addValue(Validatable.class, new ContainerBackPressedListener(this));
        // 添加 ActivityResult 转发
        registry.addValue(ActivityResultObserver.class, new ContainerActivityResultListener(this));
    }

    /**
     * The business adapter is destroyed before super.onDestroy, the reverse of the order used in
     * onCreate.
     */
    @Override
    public final void onDestroy() {
        // 业务 onDestroy
        businessAdapter.onDestroy();
        super.onDestroy();
    }

    @Override
    public final void onResult() {
        try {
            // Dispatches the configured page URL as an event; any exception is wrapped and
            // disposed through ThrowableHolder rather than thrown to the caller.
            dispatchEvent(getDelegate().getNeoConfig().getUrl());
        } catch (Exception e) {
            ThrowableHolder.wrap(e).dispose();
        }
    }

    @Override
    public final boolean onDowngrade(String downgradeUrl) {
        final Observable2<PayService> observable = ObservableRegistry.find(getActivity()).getObservable(PayService.class);
        // Each registered PayService is removed and then finished with failure, so each is
        // finished at most once; the method returns true in every case.
        for (ObservedValue<PayService> observedValue : observable.getObservers()) {
            observable.removeObserver(observedValue, true);
            observedValue.getValue().finishWithFailure();
        }
        return true;
    }

    public static PayContainerFragment newInstance() {
        return new PayContainerFragment();
    }
}
