/*
 * Exposes four MSI bridge methods in the "live" scope that hand work to the live SDK or app info
 * provider taken from LiveSdkHolder. Every method first checks the ApiContext activity and then
 * the SDK or provider, and on either miss calls fail with code 500 and stops. The two address
 * methods open a page and then always reply with MLiveDefaultResponse(1), because any exception
 * from the SDK is caught and dropped. getMLiveConfig returns its model straight away, while
 * getDeliveryLocation replies later, from the SDK callback.
 */
package com.dianping.live.live.mrn.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.dianping.live.init.AppInfoProvider;
import com.dianping.live.init.DeviceInfo;
import com.dianping.live.init.LiveSdk;
import com.dianping.live.init.LiveSdkHolder;
import com.dianping.live.init.MLiveDeliveryAddressInfo;
import com.dianping.live.live.mrn.bridge.model.MLiveAddressEditModel;
import com.dianping.live.live.mrn.bridge.model.MLiveConfigModel;
import com.dianping.live.live.mrn.bridge.model.MLiveDefaultResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;

import java.util.HashMap;
import java.util.Map;

public class MLiveCustomApi implements IMsiCustomApi {

  @MsiApiMethod(name = "openAddressPage", response = MLiveDefaultResponse.class, scope = "live")
  public void openAddressPage(ApiContext fSCallback) {
    LiveSdk liveSdk = LiveSdkHolder.getInstance().getLiveSdk();
    Activity activity = fSCallback.getActivity();
    // The activity is checked before the SDK, so when both are missing the caller gets "context is
    // null".
    if (activity == null) {
      fSCallback.fail(500, "context is null");
      return;
    }
    if (liveSdk == null) {
      fSCallback.fail(500, "未初始化直播SDK");
      return;
    }

    try {
      liveSdk.openAddress(activity);
    } catch (Exception ignore) {
    }

    // This is reached whether or not openAddress threw, so result 1 only means the call was handed
    // to the SDK.
    fSCallback.succeed(new MLiveDefaultResponse(1));
  }

  @MsiApiMethod(name = "openAddressEditPage", request = MLiveAddressEditModel.class, response = MLiveDefaultResponse.class, scope = "live")
  public void openAddressEditPage(MLiveAddressEditModel request, ApiContext fSCallback) {
    LiveSdk liveSdk = LiveSdkHolder.getInstance().getLiveSdk();
    Activity activity = fSCallback.getActivity();
    if (activity == null) {
      fSCallback.fail(500, "context is null");
      return;
    }
    if (liveSdk == null) {
      fSCallback.fail(500, "未初始化直播SDK");
      return;
    }

    // model stays null for a null request, an empty addressBean or JSON that Gson cannot parse,
    // and that null is still passed to openAddressEdit.
    Map model = null;
    if (request != null) {
      String addressBean = request.getAddressBean();
      if (!TextUtils.isEmpty(addressBean)) {
        try {
          // The JSON must be a flat object of strings, e.g. {"name":"a","phone":"1"} becomes a map
          // with keys name and phone.
          model = (Map) new Gson().fromJson(addressBean, new TypeToken<HashMap<String, String>>() {

          }.getType());
        } catch (Exception e) {

        }
      }
    }

    try {
      liveSdk.openAddressEdit(activity, model);
    } catch (Exception ignore) {
    }
    fSCallback.succeed(new MLiveDefaultResponse(1));
  }

  @MsiApiMethod(name = "getMLiveConfig", response = MLiveConfigModel.class, scope = "live")
  public MLiveConfigModel getMLiveConfig(ApiContext fSCallback) {
    AppInfoProvider appInfoProvider = LiveSdkHolder.getInstance().getAppInfoProvider();
    Activity activity = fSCallback.getActivity();
    if (activity == null) {
      fSCallback.fail(500, "context is null");
      // fail has already been sent, so this empty model is only a return value to satisfy the
      // signature.
      return new MLiveConfigModel();
    }
    if (appInfoProvider == null) {
      fSCallback.fail(500, "未初始化直播SDK");
      return new MLiveConfigModel();
    }

    // appId and appVersion are not set here and stay null in the returned model.
    return new MLiveConfigModel()
      .setAppIcon(appInfoProvider.getAppIcon(activity))
      .setAppName(appInfoProvider.getAppName(activity))
      .setAppScheme(appInfoProvider.getAppScheme())
      .setUuid(DeviceInfo.getUuid(activity));
  }

  @MsiApiMethod(name = "getDeliveryLocation", response = MLiveDeliveryAddressInfo.class, scope = "live")
  public void getDeliveryLocation(ApiContext fSCallback) {
    LiveSdk liveSdk = LiveSdkHolder.getInstance().getLiveSdk();
    Activity activity = fSCallback.getActivity();
    if (activity == null) {
      fSCallback.fail(500, "context is null");
      return;
    }
    // No reply is sent in this method once the checks pass; the caller waits until the SDK invokes
    // the callback.
    if (liveSdk == null) {
      fSCallback.fail(500, "未初始化直播SDK");
      return;
    }

    // The resolved address is handed back to the caller as the response
    liveSdk.getDeliveryLocation(activity, "pt-placeholder", info -> fSCallback.succeed(info));
  }
}
