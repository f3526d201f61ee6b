/*
 * Upload result holding one of two payloads, chosen by constructor: a TypefaceResolver with
 * response info or an ApiResult; the other field stays null.
 */
package com.meituan.android.mss.upload;

import com.meituan.android.identifycardrecognizer.TypefaceResolver;
import com.meituan.android.mss.model.ApiResult;

public final class UploadResult extends com.alipay.sdk.m.c.UploadResultBase {

  public TypefaceResolver responseInfo;
  public ApiResult uploadResult;

  public UploadResult(ApiResult uploadResult) {
    this.uploadResult = uploadResult;
  }

  public UploadResult(TypefaceResolver responseInfo) {
    this.responseInfo = responseInfo;
  }
}
