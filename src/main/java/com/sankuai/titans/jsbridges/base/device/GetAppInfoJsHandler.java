/*
 * Answers a JS bridge call with app info: the app id, version name, package name, a fixed
 * container version string and a launch scheme that has the H5 URL parameter name appended.
 */
package com.sankuai.titans.jsbridges.base.device;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.titans.protocol.jsbridge.DeprecatedJsBridge;
import com.sankuai.titans.protocol.jsbridge.RespResult;
import com.sankuai.titans.protocol.services.IContainerAdapter;
import com.sankuai.titans.protocol.utils.AppUtils;

public class GetAppInfoJsHandler extends DeprecatedJsBridge<Void> {

  @Override
  protected RespResult doExecSync(Void args) {
    final Context context = jsHost().getContext();
    final String packageName = AppUtils.getPackageName(context);
    final String verName = AppUtils.getVersionName(context);
    final IContainerAdapter adapter = jsHost().getPageContext().getContainerContext()
        .getContainerAdapter();
    String scheme = adapter.scheme();
    final String urlParamName = adapter.h5UrlParameterName();
    if(!TextUtils.isEmpty(scheme)) {
      if(scheme.contains("?")) {
        scheme += ("&" + urlParamName);
      } else {
        scheme += ("?" + urlParamName);
      }
    }
    return new RespResult.Builder<>()
        .append("appid", jsHost().getTitansContext().getAppInfo().titansAppId())
        .append("version", verName)
        .append("package", packageName)
        .append("TitansX", "20.6.2")
        .append("scheme", scheme)
        .create();
  }

  @Override
  protected boolean isSync(Void noArgs) {
    // Always reports this handler as synchronous, matching doExecSync, which ignores its argument.
    return true;
  }
}
