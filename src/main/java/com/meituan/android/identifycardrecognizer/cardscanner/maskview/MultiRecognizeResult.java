/*
 * Aggregate recognition result that keeps one child per recognized image. Each child is copied
 * from a plain RecognizeResult, with its image also held as a base64 JPEG data URI and its
 * recResult as resultInfo when that is a Map. A non-zero child code becomes the aggregate's code
 * and message, and each added child reports its encoded image length to statistics.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.identifycardrecognizer.utils.OcrStatisticsHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class MultiRecognizeResult extends RecognizeResult {

  /**
   * 识别图片(base64)
   */
  public String resultImage;

  /**
   * 识别结果
   */
  public Map resultInfo;

  /**
   * Created lazily by the first addResult call, so it stays null until a result is added.
   */
  public List<MultiRecognizeResult> results;

  private static final String BASE64_HEADER = "data:image/jpeg;base64,";



  /**
   * JPEG quality comes from the scanner config; flag 2 is Base64.NO_WRAP, which gives one unbroken
   * line.
   */
  private String getBase64(Bitmap bitmapImg) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmapImg.compress(Bitmap.CompressFormat.JPEG, CardScanManager.getInstance().getConfig().getQuality(), baos);
    byte[] bytes = baos.toByteArray();
    return Base64.encodeToString(bytes, 2);
  }

  /**
   * Synchronized so results arriving on different threads do not race on the list. Null input is
   * ignored; any exception is logged and swallowed, and the child may then be missing.
   */
  public synchronized void addResult(RecognizeResult it){
    if (it == null){
      return;
    }
    try {
      MultiRecognizeResult result = new MultiRecognizeResult();
      result.code = it.code;
      result.message = it.message;
      result.type = it.type;
      result.image = it.image;
      result.recResult = it.recResult;
      if (it.image != null) {
        result.resultImage = BASE64_HEADER + this.getBase64(it.image);
      }
      if (it.recResult instanceof Map) {
        result.resultInfo = (Map) it.recResult;
      }
      if (results == null)
        results = new ArrayList<>();
      this.results.add(result);
      // Code 0 counts as success; a later non-zero code overwrites an earlier one.
      if (it.code != 0){
        this.code = it.code;
        this.message = it.message;
      }

      // statistics
      Map<String, Object> params = new HashMap<>();
      // The length includes the data URI header and is 0 when there was no image.
      Integer imageSize = TextUtils.isEmpty(result.resultImage) ? 0 : result.resultImage.length();


      if (!TextUtils.isEmpty("imageSize") && imageSize != null) {
        params.put("imageSize", imageSize);
      }
      OcrStatisticsHelper.reportCustomEvent("b_pay_4h1unnr9_sc", params);
    }catch (Exception e){
      com.alipay.sdk.m.j.b_2.m0("MultiRecognizeResult_addResult", e.getMessage());
    }
  }


  @Override
  public String toString() {
    return "MultiRecognizeResult{"
        + "resultImage=" + resultImage
        + "resultInfo=" + resultInfo
        + "results=" + results
        + ", image=" + image
        + ", type=" + type
        + ", code=" + code
        + ", message='" + message + '\''
        + '}';
  }
}
