/*
 * Hosts a camera scanning fragment inside a React Native view and reports each decoded code to
 * JavaScript as an "onDecode" event. Props set from JS before the view is attached (corner colour,
 * scan rect, scene token, mask colour) are cached in fields and replayed in onAttachedToWindow
 * once the CaptureView fragment is found. Decode results first pass through a static list of
 * interceptors, which can swallow them, when the app config enables it. A local broadcast with
 * action "dialog_close" restarts scanning at once, and a full-screen mask view can be shown in
 * place of the finder view.
 */
package com.meituan.retail.c.android.mrn.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.devtools.android.utils.ActivityUtils;
import com.meituan.retail.devtools.android.utils.LogUtils;
import com.meituan.retail.common.scanner.CaptureView;
import com.meituan.retail.common.scanner.RetailResult;
import com.meituan.retail.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class RETScannerView extends FrameLayout implements CaptureView.ScanCallback {

    /**
     * Stays null until onAttachedToWindow finds the fragment with id capture_view in a
     * FragmentActivity, so every method that forwards to it checks for null first.
     */
    public CaptureView captureView;

    /**
     * Cached so a colour set before attach can be applied when the fragment is found.
     */
    public String cornerColor;

    public Rect scanRect;

    /**
     * Black with alpha 0x99 (153 of 255) until setCoverOpacity replaces it.
     */
    @ColorInt
    public int maskColor = 0x99000000;
    public View maskView;

    public ReScanBroadcastReceiver reScanReceiver;

    public String sceneToken;


    public RETScannerView(ThemedReactContext context) {
        super(context);
        // Inflated with no parent, so addView gives the layout default FrameLayout params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.maicai_mrn_capture, null);
        this.addView(rootView);

        // Added after the inflated layout so it draws on top of it; it stays hidden until
        // setFinderViewVisibility(false).
        maskView = new View(getContext());
        maskView.setBackgroundColor(maskColor);
        maskView.setVisibility(GONE);
        this.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 绑定事件用于刷新
        Activity activity = ActivityUtils.getActivity(this);
        // A new receiver is made on each attach, and onDetachedFromWindow unregisters that same
        // instance.
        reScanReceiver = new ReScanBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ReScanBroadcastReceiver.dialogCloseAction);
        LocalBroadcastManager.getInstance(activity).registerReceiver(reScanReceiver, intentFilter);

        // The receiver stays registered here, but captureView stays null, so later setters only
        // cache their values.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }


        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        captureView = (CaptureView) fm.findFragmentById(R.id.capture_view);
        if (captureView != null) {
            captureView.setScanCallback(this);
        }
        if (captureView != null) {
            if (!TextUtils.isEmpty(cornerColor)) {
                setCornerColorImpl(cornerColor);
            }
            // The scan hint is always cleared to an empty string.
            setScanHintImpl("");
            if (scanRect != null) {
                setScanRectImpl(scanRect);
            }
            setSlideDrawable();
            // Pushes the current maskColor, default or set earlier, to the fragment as well as the
            // mask view.
            setMaskColor(maskColor);
            if (sceneToken != null) {
                captureView.setSceneToken(sceneToken);
            }
        }
    }

    /**
     * Caches the token for replay on attach and forwards it now if the fragment is already known.
     */
    public void setSceneToken(String token) {
        this.sceneToken = token;
        if (captureView != null) {
            captureView.setSceneToken(token);
        }
    }

    private void setSlideDrawable() {
        if (captureView == null) {
            return;
        }
        Drawable drawable = getContext().getDrawable(R.drawable.maicai_controls_skin_ic_scanner_slide_view);
        if (drawable != null) {
            captureView.setSlideDrawable(drawable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(ActivityUtils.getActivity(this)).unregisterReceiver(reScanReceiver);
    }

    // fragement的回调
    @Override
    public void onDecodeResult(final RetailResult result, final byte[] rawBuffer) {
        // Interceptors run only when the config flag is on; if one returns true, no event reaches
        // JS.
        if (com.meituan.retail.elephant.initimpl.app.AppInitConfig.getInstance().isScanInterceptEnabled()) {
            if (dispatchIntercept(result.code)) {
                return;
            }
        }
        WritableMap params = Arguments.createMap();

        params.putString("code", result.code);
        params.putDouble("decodeTime", result.decodeTime);
        params.putDouble("previewStartTime", result.previewStartTime);
        params.putDouble("autoFocusStartTime", result.autoFocusStartTime);
        // The raw bytes are sent only when present and non-empty, encoded with NO_WRAP so the
        // string has no line breaks.
        if (rawBuffer != null && rawBuffer.length > 0) {
            params.putString("barRawCode", Base64.encodeToString(rawBuffer, Base64.NO_WRAP));
        }

        ((ThemedReactContext) getContext())
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(
                        getId(),
                        "onDecode",
                        params);

    }

    /**
     * The colour is always cached; it is applied at once only when the fragment is already
     * attached.
     */
    public void setScanCornerColor(String color) {
        if (captureView != null) {
            setCornerColorImpl(color);
            this.cornerColor = color;
        } else {
            this.cornerColor = color;
        }
    }

    /**
     * An incomplete or unreadable map leaves any earlier rect unchanged.
     */
    public void setScanRect(ReadableMap readableMap) {
        Rect rect = parseScanRect(readableMap);
        if (rect == null) {
            return;
        }
        if (captureView != null) {
            setScanRectImpl(rect);
            scanRect = rect;
        } else {
            scanRect = rect;
        }
    }

    private void setScanHintImpl(String hint) {
        captureView.setScanHint(hint);
    }

    private void setScanRectImpl(Rect rect) {
        captureView.setScanRect(rect);
    }

    /**
     * Returns null if any of the four keys is missing or reading fails. All four values are
     * converted from dp to px, then right and bottom are turned from insets into coordinates. If
     * dpToPx gives 90 for each value on a 1080 x 1920 px screen, the rect becomes left 90, top 90,
     * right 990, bottom 1830.
     */
    private Rect parseScanRect(ReadableMap readableMap) {
        if (readableMap == null || !readableMap.hasKey("left") || !readableMap.hasKey("right") || !readableMap.hasKey("top") || !readableMap.hasKey("bottom")) {
            return null;
        }

        try {

            Rect transformResult = new Rect();
            transformResult.left = DisplayUtils.dpToPx(getContext(), (float) readableMap.getDouble("left"));
            transformResult.right = DisplayUtils.dpToPx(getContext(), (float) readableMap.getDouble("right"));
            transformResult.top = DisplayUtils.dpToPx(getContext(), (float) readableMap.getDouble("top"));
            transformResult.bottom = DisplayUtils.dpToPx(getContext(), (float) readableMap.getDouble("bottom"));

            // right/bottom arrive as insets from the screen edges
            transformResult.right = DisplayUtils.getScreenWidth(getContext()) - transformResult.right;
            transformResult.bottom = DisplayUtils.getScreenHeight(getContext()) - transformResult.bottom;

            return transformResult;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Empty strings are skipped. Strings Color.parseColor cannot read throw, and are only logged,
     * so the current corner colour stays.
     */
    private void setCornerColorImpl(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            int mColor = Color.parseColor(color);
            captureView.setCornerColor(mColor);
        } catch (Exception e) {
            Log.i("RETScannerView", "setScanCornerColor exception color=" + color);
        }
    }

    /**
     * The delay is passed through unchanged; the broadcast receiver calls this with 0.
     */
    public void restartScan(long delayTime) {
        if (captureView != null) {
            captureView.restartScan(delayTime);
        } else {
            Log.i("RETScannerView", "restartScan but captureView is null");
        }
    }

    public void setCameraTorch(boolean isOpen) {
        if (captureView != null) {
            captureView.setTorch(isOpen);
        } else {
            Log.i("RETScannerView", "setCameraTorch but captureView is null");
        }
    }

    /**
     * The finder view and the mask are toggled in opposite ways: hiding the finder shows the
     * full-screen mask. Nothing changes if the fragment has no finder view.
     */
    public void setFinderViewVisibility(boolean visible) {
        if (captureView != null) {
            View finderView = captureView.getFinderView();
            if (finderView != null) {
                finderView.setVisibility(visible ? VISIBLE : GONE);
                maskView.setVisibility(visible ? GONE : VISIBLE);
            }
        } else {
            Log.i("RETScannerView", "setFinderViewVisibility but captureView is null");
        }
    }

    public void setCoverOpacity(double opacity) {
        // Scales opacity from 0–1 to an alpha of 0–255, clamping values outside that range. For
        // example, 0.6 gives 153, which shifts to 0x99000000 (black at that alpha). The cast to
        // int keeps the low 32 bits, so 255 gives 0xFF000000 as a negative int.
        long intOpacity = (long) (opacity * 255);
        if (intOpacity < 0) {
            intOpacity = 0x00;
        }
        if (intOpacity > 255) {
            intOpacity = 255;

        }
        int color = (int) (intOpacity << 24);
        setMaskColor(color);
    }

    /**
     * Stores the colour so a later attach replays it to the fragment.
     */
    private void setMaskColor(@ColorInt int color) {
        maskColor = color;
        maskView.setBackgroundColor(color);
        if (captureView != null) {
            captureView.setMaskColor(color);
        }
    }

    /**
     * An inner (non-static) class, so restartScan acts on the enclosing view.
     */
    class ReScanBroadcastReceiver extends BroadcastReceiver {

        public static final String dialogCloseAction = "dialog_close";

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log("RETScannerView", "acc_onReceive");
            if (intent == null) {
                return;
            }

            // Only the "dialog_close" action restarts scanning; other actions are ignored.
            if (TextUtils.equals(intent.getAction(), dialogCloseAction)) {
                restartScan(0);
            }
        }
    }

    /**
     * Static, so one list is shared by every scanner view in the process.
     */
    public static List<ScanInterceptor> interceptors = new ArrayList<>();

    public interface ScanInterceptor {
        boolean intercept(String code);
    }

    public static void addInterceptor(ScanInterceptor interceptor) {
        // Null and duplicate interceptors are ignored; contains compares with equals.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    /**
     * Calls interceptors in the order they were added and stops at the first that returns true, so
     * later ones are not called. An empty list returns false.
     */
    public static boolean dispatchIntercept(String code) {
        boolean intercept = false;
        for (ScanInterceptor interceptor : interceptors) {
            intercept = interceptor.intercept(code);
            if (intercept) {
                break;
            }
        }
        return intercept;
    }
}
