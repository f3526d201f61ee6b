/*
 * Shows a recovery page when a WebView load times out with nothing visible, if the scene enables
 * it in the remote config. On timeout it renders the WebView, shrinks the image, and treats it as
 * blank when every opaque sampled pixel is pure white. The stubbed recovery layout is then
 * inflated and shown, and its retry and back buttons are handled by onClick. A normal end of
 * loading hides that layout again.
 */
package com.meituan.android.neohybrid.neo.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewStub;

import com.meituan.android.neohybrid.core.horn.HornConfigManager;
import com.meituan.android.neohybrid.core.horn.bean.NeoHornConfig;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.WebLoadingStatus;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * 加载超时后检测 WebView 是否白屏，白屏时展示恢复页
 */
public final class RecoveryPlugin extends NeoPlugin2 implements View.OnClickListener {

    /**
     * Set just before rendering, so the show report can carry the scan time in milliseconds.
     */
    public long scanStartTime = 0L;

    @Override
    public final String getName() {
        return "neo_recovery";
    }

    @Override
    public final void onLoadingStatusChanged(WebLoadingStatus c) {
        if (getActivity2() == null || getActivity2().isDestroyed()) {
            return;
        }
        // Hiding runs before the timeout check, so any END, including one after an earlier
        // timeout, removes a shown recovery view.
        if (c == WebLoadingStatus.END) {
            setRecoveryViewVisibility(View.GONE);
        }
        if (c != WebLoadingStatus.END_TIMEOUT) {
            return;
        }
        if (!isRecoveryEnabled(getConfig().getScene())) {
            return;
        }
        // PixelDetection.NORMAL 正常, PixelDetection.ERROR 有异常（全部为白色或透明像素）
        PixelDetection detection = PixelDetection.ERROR;
        // 记录扫描开始时间
        scanStartTime = System.currentTimeMillis();
        View view = getHost().getWebView();
        // Renders at full size and then scales by 0.01 with filtering, so a 1080x1920 view is
        // judged by roughly 11x19 averaged pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_4444);
        view.draw(new Canvas(bitmap));

        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(0.01f, 0.01f);
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix, true);

        int w = resizeBmp.getWidth();
        int h = resizeBmp.getHeight();
        int[] pixels = new int[w * h];
        resizeBmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pixel : pixels) {
            // Fully transparent pixels are skipped, so an all-transparent render stays ERROR just
            // like an all-white one.
            int alpha = pixel >>> 24;
            if (alpha == 0) {
                continue;
            }

            int red = (pixel >> 16) & 0xFF;
            int green = (pixel >> 8) & 0xFF;
            int blue = pixel & 0xFF;
            if (red != 255 || blue != 255 || green != 255) {
                detection = PixelDetection.NORMAL;
                break;
            }
        }
        if (detection != PixelDetection.NORMAL) {
            ViewStub recoveryView = (ViewStub) getHost().getBaseView().findViewById(R.id.neo_recovery_viewstub);
            // A ViewStub replaces itself once inflated, so on a later timeout this lookup finds
            // nothing and only the button listeners are set again.
            if (recoveryView != null) {
                recoveryView.inflate();
                setRecoveryViewVisibility(View.VISIBLE);

                HashMap<String, Object> tags = new HashMap<>();
                tags.put("screen_scan_duration", System.currentTimeMillis() - scanStartTime);
                NeoSceneReporter.reportSceneWithMap(getHost(), "neo_recovery_page_show", tags);
            }

            View btn = getHost().getBaseView().findViewById(R.id.neo_recovery_retry_btn);
            if (btn != null) {
                Intent intent = getActivity2().getIntent();
                if (intent != null) {
                    // The extra stays on the intent that recreate reuses, which lets ReportPlugin
                    // tag the new page with neo_recovery.
                    intent.putExtra("neo_recovery", true);
                }
                btn.setOnClickListener(this);
            }

            View backBtn = getHost().getBaseView().findViewById(R.id.neo_recovery_back);
            if (backBtn != null) {
                backBtn.setOnClickListener(this);
            }
        }
        // 最后要释放
        resizeBmp.recycle();
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Retry reports the click and recreates the activity with the intent marked above; back
        // closes the page.
        if (id == R.id.neo_recovery_retry_btn) {
            NeoSceneReporter.reportSceneDefault(getHost(), "neo_recovery_page_click");

            getActivity2().recreate();
        } else if (id == R.id.neo_recovery_back) {
            getActivity2().finish();
        }
    }

    /**
     * Before the stub is inflated the view is not found and nothing happens; an unchanged
     * visibility is not set again.
     */
    public final void setRecoveryViewVisibility(int vis) {
        View view = getHost().getBaseView().findViewById(R.id.neohybrid__recovery_view);
        if (view == null || view.getVisibility() == vis) {
            return;
        }
        view.setVisibility(vis);
    }

    public static boolean isRecoveryEnabled(String scene) {
        return HornConfigManager.getInstance()
                .getConfig(NeoHornConfig.class)
                .getBooleanSceneConfig(scene, "enable_recovery_page");
    }

    public enum PixelDetection {
        NORMAL, ERROR
    }

}
