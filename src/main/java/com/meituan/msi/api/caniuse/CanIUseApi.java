/*
 * Answers whether an API is available: with a non-empty schema it asks ApiCapabilityChecker about
 * the current request, scope and schema, and returns that flag in a response object. The async
 * form runs the same check and delivers the result through the context's success callback.
 */
package com.meituan.msi.api.caniuse;

import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiCapabilityChecker;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

public class CanIUseApi implements IMsiApi {
  /**
   * 判断支持某个 API
   *
   * @param apiParam 参数
   * @param context {@link MsiContext}
   * @return {@link CanIUseApiResponse}
   */
  @MsiApiMethod(name = "canIUse", request = CanIUseApiParam.class, response = CanIUseApiResponse.class)
  public CanIUseApiResponse canIUse(CanIUseApiParam apiParam, MsiContext context) {
    CanIUseApiResponse canIUseApiResponse = new CanIUseApiResponse();

    // A null or empty schema returns a response whose result was never assigned, so it keeps the
    // response class's default value.
    if (TextUtils.isEmpty(apiParam.schema)) {
      return canIUseApiResponse;
    }
    canIUseApiResponse.result = ApiCapabilityChecker.isSupported(context.request, apiParam.scope,
        apiParam.schema);
    return canIUseApiResponse;
  }

  @MsiApiMethod(name = "canIUseAsync", request = CanIUseApiParam.class, response = CanIUseApiResponse.class)
  public void canIUseAsync(CanIUseApiParam apiParam, MsiContext context) {
    // The async form adds no error path of its own; an empty schema still reaches onSuccess with
    // the default result.
    CanIUseApiResponse canIUseApiResponse = canIUse(apiParam, context);
    context.onSuccess(canIUseApiResponse);
  }
}
