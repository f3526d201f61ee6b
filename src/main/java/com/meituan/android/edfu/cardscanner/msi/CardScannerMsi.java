/*
 * Exposes card scanning as the scanCard API. startScan stores the caller's ApiContext, builds a
 * RecognizeConfig, registers recognizeCallback with the CardScanManager singleton and starts the
 * scan. Results come back on that callback. Failures go straight to fail on the stored context,
 * while a non-null result is handed to ResultDispatchTask on a background executor, which later
 * calls succeed or fail. Each error and success path resets the manager's callback. Only one
 * context is kept, so a new call replaces the one that earlier results would answer.
 */
package com.meituan.android.edfu.cardscanner.msi;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.android.jarvis.Jarvis;

/**
 * 使用MSI机制 提供OCR能力
 */
public class CardScannerMsi implements IMsiCustomApi {

  // 识别回调
  public final CardScanManager.Callback2 recognizeCallback = new CardScanManager.Callback2() {
    @Override
    public void onResult(final int errorCode, final RecognizeResult result) {
      if (errorCode != 0) {
        sendError(errorCode, "识别失败", pendingCallback);
        return;
      }
      if (result == null) {
        sendError(1009, "识别为空", pendingCallback);
        return;
      }
      // Kind 0 selects the save-and-reply branch. Building the JSON and writing the file run on
      // the executor, not on the thread that delivered the result.
      Jarvis.obtainExecutor().execute(new ResultDispatchTask(CardScannerMsi.this, result, 0));
    }

    @Override
    public void onError(final int errorCode, final String errMsg) {
      sendError(errorCode, errMsg, pendingCallback);
    }
  };

  //记录异步返回的API上下文
  public volatile ApiContext pendingCallback;

  public final RecognizeConfig buildConfig(@NonNull MsiRecognizeConfig msiConfig) {
    if (msiConfig == null) {
      // A null config gives null, which startScan reports as code 1001.
      return null;
    }
    RecognizeConfig.Builder builder = new RecognizeConfig.Builder();
    builder.setType(msiConfig.appId);
    builder.setLabel(msiConfig.businessId);
    builder.setSide(msiConfig.type);
    builder.setUseGpu(msiConfig.debug);
    builder.setHeight(msiConfig.detectMode);
    builder.setModelName(msiConfig.customUIKey);
    builder.setWidth(msiConfig.capacity);
    builder.setEnableInspect(msiConfig.enableScanDowngrade);
    builder.setThreshold(msiConfig.flashMode);
    builder.setQuality(msiConfig.jpegQuality);
    builder.setMaxPixels(msiConfig.maxAlbumBitmapPixels);
    builder.setExtra(msiConfig.reserved);
    builder.setTimeoutMillis(msiConfig.maxScanTime);
    builder.setTimeout(msiConfig.stableCheckDuration);
    builder.setTag(msiConfig.target);
    builder.setNeedPostProcess(msiConfig.useClippedImg);
    return builder.build();
  }

  public final void sendError(final int errno, final String errMsg, final ApiContext context) {
    if (context != null) {
      context.fail(errno, errMsg);
    }
    if (recognizeCallback != null) {
      // 使用完反注册
      CardScanManager.getInstance().resetCallback();
    }
  }

  @MsiApiMethod(name = "scanCard", request = MsiRecognizeConfig.class,
      response = MsiRecognizeResponse.class, scope = "default")
  public void startScan(MsiRecognizeConfig config, ApiContext context) {
    //记录msi信息
    pendingCallback = context;
    Throwable resolveError = null;
    try {
      RecognizeConfig resolvedConfig = buildConfig(config);
      if (resolvedConfig == null) {
        sendError(1001, "无效参数", context);
        return;
      }

      //注册识别回调
      if (recognizeCallback != null) {
        CardScanManager.getInstance().setCallback(recognizeCallback);
      }
      //调用识别入口
      CardScanManager.getInstance().startScan(context.getActivity(), resolvedConfig);
    } catch (final Throwable e) {
      resolveError = e;
    }
    // Any throwable from building the config or starting the scan is reported as 1009 with its
    // message.
    if (pendingCallback != null && resolveError != null) {
      sendError(1009, resolveError.getMessage(), pendingCallback);
    }
  }
}
