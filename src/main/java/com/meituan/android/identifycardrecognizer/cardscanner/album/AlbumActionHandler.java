/*
 * Handles the album route of card scanning. After the user picks photos, it turns the picker
 * result into exactly two bitmaps and has the presenter recognize them one after the other,
 * collecting both results in recognizeResult. Control goes from onActivityResult to
 * AlbumPresenterImpl.recognize with a MultiRecognizeCallback, which recognizes the second bitmap
 * and then calls finishWithResult with the aggregate. The progress dialog is state shared with
 * ShowProgressTask and DismissProgressTask, which run on the UI thread. A wrong photo count or a
 * decoding failure ends the flow early through finishWithResult with an error code, and statistics
 * carry modeId and utm_source parsed from cardScanParams.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.album.AlbumPresenter;
import com.meituan.android.edfu.cardscanner.album.AlbumPresenterImpl;
import com.meituan.android.edfu.cardscanner.album.DefaultAlbumActionHandler;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;
import com.meituan.android.identifycardrecognizer.cardscanner.maskview.MultiRecognizeResult;
import com.meituan.android.identifycardrecognizer.utils.OcrStatisticsHelper;
import com.meituan.android.paybase.dialog.progressdialog.PayProgressDialog;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.privacy.interfaces.ContentResolverProxy;
import com.sankuai.titans.widget.MediaWidget;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class AlbumActionHandler extends DefaultAlbumActionHandler {

    /**
     * Aggregate filled by MultiRecognizeCallback, one entry per recognized bitmap, and passed
     * whole to finishWithResult after the second bitmap is done.
     */
    public final MultiRecognizeResult recognizeResult;
    public String cardScanParams;
    /**
     * Set only by ShowProgressTask and cleared by DismissProgressTask; null when no dialog has
     * been built or the last one was dismissed.
     */
    public PayProgressDialog progressDialog;

    public AlbumActionHandler(
            FragmentActivity activity,
            ViewGroup container,
            String cardScanParams,
            AlbumPresenter presenter) {
        super(activity, container, presenter);
        this.cardScanParams = cardScanParams;
        this.recognizeResult = new MultiRecognizeResult();
        this.recognizeResult.type = 17;
        // Page statistics use the parsed scan parameters, which are null when cardScanParams is
        // empty or not valid JSON.
        OcrStatisticsHelper.reportEventWithParams(container, "c_pay_utyehd75", this.getCardScanParams());

    }


    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final void onActivityResult(Intent data, int requestCode, int resultCode, ContentResolverProxy contentResolverProxy) {
        // A null bundle leaves imageList null, and the flow ends in onNumberError.
        Bundle bundle = MediaWidget.onActivityResult(this.activity, requestCode, resultCode, data, "YOUR_PRIVACY_TOKEN");
        List<String> imageList;
        if (bundle != null) {
            imageList = bundle.getStringArrayList("SELECTED_PHOTOS");
        } else {
            imageList = null;
        }
        // statistics
        Map<String, Object> tags = new HashMap<>();
        tags.put("bid", "b_pay_v33gprz0_mc");
        if (getCardScanParams() != null) {
            tags.putAll(getCardScanParams());
        }
        // Click tags are nested under the page key and pushed with updatePayTag before reportClick
        // sends the click.
        Map<String, Object> value = new HashMap<>();
        if (!TextUtils.isEmpty("c_pay_utyehd75")) {
            value.put("c_pay_utyehd75", tags);
        }
        OcrStatisticsHelper.updatePayTag(value);
        OcrStatisticsHelper.reportClick(activity, this.getCardScanParams());

        // 判断是否选择两个图片
        if (imageList == null) {
            onNumberError();
        } else {
            // Exactly two paths are required; one or three selected photos both finish with code
            // 1010.
            if (imageList.size() != 2) {
                onNumberError();
            } else {
                // 解析bitmap
                List bitmaps = new ArrayList();
                try {
                    Iterator<String> iterator = imageList.iterator();
                    while (iterator.hasNext()) {
                        String path = iterator.next();
                        // Empty paths are skipped, which can leave fewer than two bitmaps; the
                        // size check after the loop catches that.
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        InputStream ips = null;
                        try {
                            // The path is tried as a content URI first; if opening throws, it is
                            // retried as a plain file path.
                            ips = contentResolverProxy.openInputStream(Uri.parse(path));
                        } catch (Exception e) {
                            File file = new File(path);
                            if (file.exists()) {
                                ips = new FileInputStream(file);
                            }
                            com.alipay.sdk.m.j.b_2.m0("NewIdCardAlbumActionHandler_onChoosePhoto_openInputStream", e.getMessage());
                        } finally {
                            // Decoding sits in finally, so one entry is appended for every
                            // non-empty path, downsampled to the configured maximum pixel count.
                            bitmaps.add(BitmapUtils.decodeSampled(ips, CardScanManager.getInstance().getConfig().getMaxPixels()));
                        }
                    }
                    // With two bitmaps the dialog is shown and only the first is recognized here;
                    // MultiRecognizeCallback starts the second when the first result arrives.
                    if (!CollectionUtils.isEmpty(bitmaps) && bitmaps.size() == 2) {
                        if (this.activity != null) {
                            this.activity.runOnUiThread(new ShowProgressTask(this));
                        }

                        ((AlbumPresenterImpl) this.presenter).recognize((Bitmap) bitmaps.get(0), new MultiRecognizeCallback(this, bitmaps));
                    } else {
                        onNumberError();
                    }
                } catch (Exception e) {
                    // Any exception while reading or decoding ends the flow with code 1009 instead
                    // of a number error.
                    com.alipay.sdk.m.j.b_2.m0("NewIdCardAlbumActionHandler_onChoosePhoto", e.getMessage());

                    RecognizeResult result = new RecognizeResult();
                    result.code = 1009;
                    result.message = "\u76f8\u518c\u7ec4\u4ef6\u5d29\u6e83";
                    ((AlbumPresenterImpl) this.presenter).finishWithResult(result);
                }
            }
        }


    }

    @Override
    public final void showCardScanner() {
        // Dialog work is posted with runOnUiThread, so these methods can be called from any
        // thread.
        if (this.activity != null) {
            this.activity.runOnUiThread(new ShowProgressTask(this));
        }

    }

    @Override
    public final void closeCardScanner() {
        if (this.activity != null) {
            this.activity.runOnUiThread(new DismissProgressTask(this));
        }

    }

    @Override
    public final void close() {
        OcrStatisticsHelper.reportEvent(this.container, "c_pay_utyehd75", this.getCardScanParams());
    }

    /**
     * Re-parses cardScanParams on every call. optString returns an empty string for a missing key,
     * so a parsed map always holds both keys; for example {"modeId":"m1"} gives modeId=m1 and an
     * empty utm_source.
     */
    public final Map<String, Object> getCardScanParams() {
        if (TextUtils.isEmpty(this.cardScanParams)) {
            return null;
        }
        Map tags;
        try {
            JSONObject jsonObject = new JSONObject(this.cardScanParams);
            tags = new HashMap<>();
            String modeIdKey = "modeId";
            // 尝试从json中获取modeId的参数值
            String modeIdValue = jsonObject.optString(modeIdKey);
            if (!TextUtils.isEmpty(modeIdKey) && modeIdValue != null) {
                tags.put(modeIdKey, modeIdValue);
            }

            String modeIdKey1 = "utm_source";
            // 尝试从json中获取utm_source的参数值
            String modeIdValue1 = jsonObject.optString(modeIdKey1);
            if (!TextUtils.isEmpty(modeIdKey1) && modeIdValue1 != null) {
                tags.put(modeIdKey1, modeIdValue1);
            }
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("NewIdCardAlbumActionHandler_getCardScanParams", e.getMessage());
            return null;
        }
        return tags;
    }

    /**
     * Ends the album flow with code 1010 when the photo count or the decoded bitmap count is not
     * two, then logs the message.
     */
    public final void onNumberError() {
        RecognizeResult result = new RecognizeResult();
        result.code = 1010;
        result.message = "\u76f8\u518c\u9009\u56fe\u6570\u76ee\u5931\u8d25";
        ((AlbumPresenterImpl) this.presenter).finishWithResult(result);
        com.alipay.sdk.m.j.b_2.m0("NewIdCardAlbumActionHandler_numberError", result.message);
    }
}
