/*
 * Drives the two-step ID card scan screen. It builds and sizes the mask layout, hands each camera
 * frame to a ScanInspector, and reacts to inspect results either with tips or with a shrink
 * animation of the captured image. The front side is scanned first in detect mode 1. The back side
 * follows in detect mode 2, but only after the front image has both finished animating and
 * finished uploading. Each side is gated by a counter that starts at 2 and is decremented by
 * onFrontReady or onBackDone, once from onPartUploaded and once from the animation end, so the two
 * events may arrive in either order. After both back events, the MultiRecognizeResult built up
 * over the scan is returned through the presenter, and the timer and animator are released. The
 * helper Runnable and listener classes in this package hold this object as owner and change its
 * public fields directly.
 */
package com.meituan.android.identifycardrecognizer.cardscanner.maskview;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.PartInspectResult;
import com.meituan.android.edfu.cardscanner.maskview.ScanMaskContract;
import com.meituan.android.edfu.cardscanner.presenter.BaseCardPresenter;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;
import com.meituan.android.edfu.cardscanner.presenter.ScanEventListener;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.edfucamera.argorithm.RawImage;
import com.meituan.android.identifycardrecognizer.utils.OcrStatisticsHelper;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.dialog.progressdialog.PayProgressDialog;
import com.meituan.retail.v.android.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新版扫身份证页面布局
 */
public final class NewIdCardScanMaskView implements ScanMaskContract, InspectResultHandler {

    public final FragmentActivity activity;
    public final ViewGroup container;
    public final ScanEventListener presenter;
    /**
     * Receives every camera frame from onImage. start(1) is called in getView and start(2) when
     * the back step begins; its timer is cancelled on detach or when the scan finishes.
     */
    public final ScanInspector logger;

    /**
     * JSON string that getCardScanParams reads for analytics params; it may be null or empty.
     */
    public String scanParams;

    public HoleMaskView holeMaskView;
    public ImageView frontImage;
    public ImageView backImage;
    public NewIdCardScanView scanView;
    public TextView algorithmTipView;
    public TextView idcardTipView;
    public ImageView frontReadyIcon;
    public ImageView backReadyIcon;
    public TextView scanStateView;
    /**
     * Side currently being scanned: 0 for the front, set to 1 when the front shrink animation
     * ends. It is read as the side for animations and in timeout analytics.
     */
    public int scanStep;
    /**
     * 0 until the first onPartUploaded call, then 1. It decides whether an upload counts for the
     * front or the back, and it tags failure analytics.
     */
    public int faceState;

    public PayProgressDialog progressDialog;
    public ScanAnimator scanAnimator;

    /**
     * Set when the back upload completes. The back animation end shows a progress dialog only
     * while this is still false.
     */
    public boolean backDone = false;
    /**
     * Each counter needs two events, an upload completion and a shrink animation end, before its
     * side's action runs. The action fires only when the decrement reaches exactly 0, so a third
     * call (down to -1) does nothing.
     */
    public int frontPending = 2;
    public int backPending = 2;

    /**
     * Collects each side's RecognizeResult through addRecognizeResult and is the single object
     * passed to finishWithResult.
     */
    public final MultiRecognizeResult recognizeResult;

    public NewIdCardScanMaskView(FragmentActivity activity, ViewGroup container, ScanEventListener presenter, String scanParams) {
        this.activity = activity;
        this.container = container;
        this.presenter = presenter;
        this.scanParams = scanParams;

        logger = new ScanInspector(this, presenter);
        recognizeResult = new MultiRecognizeResult();
        recognizeResult.type = 17;
    }

    @Override
    public final View getView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.identifycard_recognizer_layout_new_idcard_scan_mask_view, container, false);
        ((CardScanPresenter) presenter).setDetectMode(1);
        view.findViewById(R.id.img_back).setOnClickListener(new BackClickListener(this));
        holeMaskView = view.findViewById(R.id.hole_mask_view);
        frontImage = view.findViewById(R.id.img_idcard_front);
        backImage = view.findViewById(R.id.img_idcard_back);
        scanView = view.findViewById(R.id.scan_view);
        algorithmTipView = view.findViewById(R.id.tv_algorithm_tip);
        idcardTipView = view.findViewById(R.id.tv_idcard_tip);
        idcardTipView.setText(R.string.identifycard_recognizer_new_idcard_tip_front);
        frontReadyIcon = view.findViewById(R.id.front_ready_icon);
        backReadyIcon = view.findViewById(R.id.back_ready_icon);
        scanStateView = view.findViewById(R.id.tv_scan_state);
        // Registered before the view is laid out, so the crop rect and the hole come from the
        // first real layout.
        scanView.addOnLayoutChangeListener(new HoleLayoutListener(this));
        scanView.setType(0);

        logger.start(1);

        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Layout values are given against a 750-unit design width, and rate converts design units
        // to pixels. On a 1080-pixel-wide screen rate is 1.44, so the title text becomes 34 * 1.44
        // = 48.96 px and the scan view becomes 959 x 629 px.
        float rate = point.x * 1.0f / 750;

        TextView title = view.findViewById(R.id.title_tv);
        // Sizes use COMPLEX_UNIT_PX so the already-scaled pixel values are not scaled again by
        // screen density.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, rate * 34);
        title.getLayoutParams().height = (int) (rate * 88);
        idcardTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rate * 30);
        idcardTipView.getLayoutParams().width = (int) (rate * 462);
        idcardTipView.getLayoutParams().height = (int) (rate * 82);
        ((ViewGroup.MarginLayoutParams) idcardTipView.getLayoutParams()).topMargin = (int) (rate * 110);
        scanStateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rate * 30);
        scanStateView.getLayoutParams().width = (int) (rate * 462);
        scanStateView.getLayoutParams().height = (int) (rate * 82);
        ((ViewGroup.MarginLayoutParams) scanStateView.getLayoutParams()).topMargin = (int) (rate * 110);
        algorithmTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rate * 30);
        ((ViewGroup.MarginLayoutParams) algorithmTipView.getLayoutParams()).topMargin = (int) (rate * 36);
        ViewGroup.MarginLayoutParams scanLayoutParams = (ViewGroup.MarginLayoutParams) scanView.getLayoutParams();
        scanLayoutParams.width = (int) (rate * 666);
        scanLayoutParams.height = (int) (rate * 437);
        scanLayoutParams.topMargin = (int) (rate * 292);
        ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.place_holder_rl).getLayoutParams()).topMargin = (int) (rate * 262);
        ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.ready_icon_holder).getLayoutParams()).topMargin = (int) (rate * 262);
        frontReadyIcon.getLayoutParams().width = (int) (rate * 60);
        frontReadyIcon.getLayoutParams().height = (int) (rate * 60);
        backReadyIcon.getLayoutParams().width = (int) (rate * 60);
        backReadyIcon.getLayoutParams().height = (int) (rate * 60);
        ((TextView) view.findViewById(R.id.tv_idcard_front)).setTextSize(TypedValue.COMPLEX_UNIT_PX, rate * 26);
        ((TextView) view.findViewById(R.id.tv_idcard_back)).setTextSize(TypedValue.COMPLEX_UNIT_PX, rate * 26);

        view.addOnAttachStateChangeListener(new AttachStateListener(this));

        // Created last, after scanStateView and idcardTipView are bound. ShrinkAnimationRunnable
        // returns early while this is still null.
        scanAnimator = new ScanAnimator(activity, scanStateView, idcardTipView);
        return view;
    }

    /**
     * Activity.runOnUiThread runs the runnable at once if already on the UI thread and posts it
     * otherwise. When activity is null the runnable is silently dropped.
     */
    public final void runOnUi(Runnable runnable) {
        if (this.activity != null) {
            this.activity.runOnUiThread(runnable);
        }
    }

    @Override
    public final void onRecognized(RecognizeResult result) {
    }

    /**
     * Counts one upload completion. The first call is taken as the front side (faceState goes from
     * 0 to 1); every later call counts as the back.
     */
    public final void onPartUploaded() {
        if (faceState == 0) {
            faceState = 1;
            OcrStatisticsHelper.reportView("b_pay_lwgsyv65_mv", "身份证照片扫描页-人像面上传完成", getCardScanParams());

            onFrontReady();
        } else {
            // Set before onBackDone so that an animation ending afterwards skips the progress
            // dialog.
            backDone = true;
            OcrStatisticsHelper.reportView("b_pay_5sgy87wt_mv", "身份证照片扫描页-国徽面上传完成", getCardScanParams());

            onBackDone();
        }
    }

    /**
     * The second of the two front events (upload or animation end, in either order) switches the
     * camera to back detection: detect mode 2, the inspector started for step 2, and a camera
     * reset. synchronized keeps the decrement and the test atomic if the events arrive on
     * different threads.
     */
    public final synchronized void onFrontReady() {
        if (--frontPending == 0) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((CardScanPresenter) presenter).setDetectMode(2);
                    logger.start(2);
                    ((CardScanPresenter) presenter).resetCamera();
                }
            });
        }
    }

    /**
     * The second back event finishes the scan on the UI thread. It dismisses any dialog shown by
     * ProgressDialogRunnable, returns the collected result and releases the timer and the
     * animator.
     */
    public final synchronized void onBackDone() {
        if (--backPending == 0) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Dismissal is skipped for a finishing or destroyed activity, but the result
                    // is still delivered and cleanup still runs.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    if (presenter != null) {
                        ((BaseCardPresenter) presenter).finishWithResult(recognizeResult);
                    }
                    if (logger != null) {
                        logger.cancelTimer();
                    }
                    if (scanAnimator != null) {
                        scanAnimator.release();
                    }
                }
            });
        }
    }

    @Override
    public final void onImage(RawImage frame) {
        // Frames are passed on unfiltered; all per-frame decisions happen in the inspector.
        if (logger != null) {
            logger.inspect(frame);
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {

    }

    // 返回 true 表示终止后续检测
    public final boolean handleInspectResult(RawImage frame, MultiInspectResult result, boolean timeout) {
        // Stays false, so detection continues, unless a timeout or a fully passing result is
        // handled below. A null result map does nothing and returns false.
        boolean interrupt = false;
        if (result.result != null) {
            // On timeout the current raw frame is used as the side's image even though inspection
            // did not pass, and detection stops.
            if (timeout) {
                Map<String, Object> bidParams = new HashMap<>();
                bidParams.put("scene", "scanTimeOut");
                bidParams.put("step", scanStep);
                AnalyseUtils.logEvent("b_pay_ocr_newprocess_fail_sc", bidParams);
                // inspect 超时
                final int side = scanStep;
                // Converts the NV21 camera frame to a full-frame JPEG at quality 100 and decodes
                // it back into a Bitmap.
                YuvImage image = new YuvImage(frame.m_jDataObj, ImageFormat.NV21, frame.m_nImgWidth, frame.m_nImgHeight, null);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, frame.m_nImgWidth, frame.m_nImgHeight), 100, out);
                byte[] imageBytes = out.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                // 获取成图角度
                if (frame.m_nOrientation != 0) {
                    Matrix matrix = new Matrix();
                    // Rotates by 360 minus the frame orientation; for example, orientation 90
                    // gives a 270-degree rotation. The original is recycled only when a new bitmap
                    // was produced.
                    int degrees = 360 - frame.m_nOrientation;
                    matrix.setRotate(degrees);
                    Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                    if (temp != null) {
                        bitmap.recycle();
                        bitmap = temp;
                    }
                }

                runOnUi(new ShrinkAnimationRunnable(this, side, bitmap));
                return true;
            }
            // Passes only when the overall code is 0 and each of the CERT and REMARK parts is
            // either absent or also 0. For example, an overall 0 with a REMARK code of 3 keeps
            // scanning.
            if (result.code == 0) {
                PartInspectResult cardInspectResult = result.result.get(LocalAlgorithm.CERT.getValue());
                PartInspectResult remarkInspectResult = result.result.get(LocalAlgorithm.REMARK.getValue());
                interrupt = (cardInspectResult == null || cardInspectResult.code == 0)
                        && (remarkInspectResult == null || remarkInspectResult.code == 0);
            }
            if (!interrupt) {
                PartInspectResult remarkInspectResult = result.result.get(LocalAlgorithm.REMARK.getValue());
                PartInspectResult cardInspectResult = result.result.get(LocalAlgorithm.CERT.getValue());
                // A failing REMARK part takes priority over a failing CERT part. If neither part
                // failed and only the overall code did, no tip changes.
                if (remarkInspectResult != null && remarkInspectResult.code != 0) {
                    runOnUi(new RemarkTipRunnable(this));
                } else if (cardInspectResult != null && cardInspectResult.code != 0) {
                    runOnUi(new TipTextUpdater(this, cardInspectResult.code));
                }
            } else {
                // Success analytics are reported only for the front side.
                if (scanStep == 0) {
                    OcrStatisticsHelper.reportView("b_pay_86ym3m16_mv", "身份证照片扫描页-人像面照片获取成功", getCardScanParams());
                }
                final int side = scanStep;
                // On success the inspector's own image is animated, not the raw frame.
                final Bitmap bitmap = result.image;
                runOnUi(new ShrinkAnimationRunnable(this, side, bitmap));
            }
        }
        return interrupt;
    }

    /**
     * Adds one side's recognition result to the shared MultiRecognizeResult that onBackDone
     * returns. When the scanner config asks for inspect images, the inspect image is assigned to
     * the recognize result before it is added. A non-zero code is also logged with faceState as
     * the step.
     */
    public final void addRecognizeResult(MultiInspectResult inspectResult, RecognizeResult recognizeResult) {
        if (this.recognizeResult == null) {
            return;
        }

        if (CardScanManager.getInstance().getConfig().isReturnInspectImage() && inspectResult != null && inspectResult.image != null) {
            recognizeResult.image = inspectResult.image;
        }
        this.recognizeResult.addResult(recognizeResult);

        if (recognizeResult.code != 0) {
            Map<String, Object> bidParams = new HashMap<>();
            bidParams.put("errorCode", recognizeResult.code);
            bidParams.put("scene", "scanFail");
            bidParams.put("step", faceState);
            AnalyseUtils.logEvent("b_pay_ocr_newprocess_fail_sc", bidParams);
        }
    }

    /**
     * Only resets the camera through the presenter; it does not deliver a result.
     */
    public final void finishScan() {
        if (presenter != null) {
            ((CardScanPresenter) presenter).resetCamera();
        }
    }

    /**
     * Builds analytics params from the scanParams JSON. It returns null when scanParams is null,
     * empty or fails to parse, and otherwise a map with modeId and utm_source. optString returns
     * an empty string for a missing key, so both keys are present even when they are absent from
     * the JSON.
     */
    public final Map<String, Object> getCardScanParams() {
        if (TextUtils.isEmpty(scanParams)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(scanParams);
            Map<String, Object> paramsMap = new HashMap<>();
            String param = jsonObject.optString("modeId");
            if (!TextUtils.isEmpty("modeId") && param != null) {
                paramsMap.put("modeId", param);
            }
            param = jsonObject.optString("utm_source");
            if (!TextUtils.isEmpty("utm_source") && param != null) {
                paramsMap.put("utm_source", param);
            }
            return paramsMap;
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("NewIdCardScanMaskView_getCardScanParams", e.getMessage());
            return null;
        }
    }

    /**
     * Owns the single AnimatorSet used for shrink animations and a one-way finished flag. release
     * cancels the set and drops the activity, after which showState does nothing.
     */
    public static final class ScanAnimator {

        public Activity activity;

        public TextView stateText;
        public TextView tipText;

        public AnimatorSet animatorSet;

        /**
         * Only ever set, never cleared: once onAnimationCancel sets it, every later onAnimationEnd
         * in ShrinkAnimationRunnable returns early.
         */
        public boolean finished = false;

        public ScanAnimator(Activity activity, TextView stateText, TextView tipText) {
            this.activity = activity;

            this.stateText = stateText;
            this.tipText = tipText;

            new Handler(Looper.getMainLooper());
        }

        public final boolean isFinished() {
            return finished;
        }

        public final void markFinished() {
            finished = true;
        }

        /**
         * Cancelling fires onAnimationCancel, which sets finished, so a released scan never
         * advances its step.
         */
        public final void release() {
            if (animatorSet != null) {
                animatorSet.cancel();
            }

            this.activity = null;
        }

        /**
         * Shows the text in the state view and hides the tip view on the UI thread. It is dropped
         * after release because activity is then null.
         */
        public final void showState(final String text) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateText.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.GONE);
                        stateText.setText(text);
                    }
                });
            }
        }

        /**
         * Moves and scales the from view so that a region with the target's aspect ratio, centred
         * in from, lands on the target rect. Any running set is cancelled first, which also sets
         * finished.
         */
        public final void playShrinkAnimation(final ImageView from, ImageView to, View parent, final AnimatorListenerAdapter shrinkAnimatorListener) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }

            Rect rectFrom = new Rect();
            Rect rectTo = new Rect();
            Rect parentRect = new Rect();
            Point point = new Point();
            from.getGlobalVisibleRect(rectFrom);
            to.getGlobalVisibleRect(rectTo);
            parent.getGlobalVisibleRect(parentRect, point);
            // Both global rects are shifted by the parent's global offset into parent-local
            // coordinates.
            rectFrom.offset(-point.x, -point.y);
            rectTo.offset(-point.x, -point.y);

            final float minToHeight = NetworkUtils.dip2px(activity, 90);
            final float minToWidth = NetworkUtils.dip2px(activity, 139);

            // A target shorter than 90dp, or narrower than 139dp, is trimmed in its other
            // dimension and kept centred. For example, at density 3 (minimum height 270 px) a 300
            // x 200 target gets width 200 / 270 * 300 = 222, so left and right each move in by
            // about 39, truncated to int.
            if (rectTo.height() < minToHeight) {
                float toWidth = rectTo.height() / minToHeight * rectTo.width();
                float margin = (rectTo.width() - toWidth) / 2.0f;
                rectTo.left += margin;
                rectTo.right -= margin;
            } else if (rectTo.width() < minToWidth) {
                float toHeight = rectTo.width() / minToWidth * rectTo.height();
                float margin = (rectTo.height() - toHeight) / 2.0f;
                rectTo.top += margin;
                rectTo.bottom -= margin;
            }

            float scale;
            // Scale matches the source to the target on one side and trims the source's other
            // side, centred, to the target's aspect ratio. For example, from 900 x 600 (1.5) to
            // 300 x 150 (2.0): the target is wider, so scale = 300 / 900 = 0.333, the kept source
            // height is 150 / 0.333 = 450, and top and bottom each move in by 75.
            if ((float) rectTo.width() / (float) rectTo.height() < (float) rectFrom.width() / (float) rectFrom.height()) {
                scale = (float) rectTo.height() / (float) rectFrom.height();
                float temp = rectTo.width() / scale;
                float margin = (rectFrom.width() - temp) / 2.0f;
                rectFrom.left += margin;
                rectFrom.right -= margin;
            } else {
                scale = (float) rectTo.width() / (float) rectFrom.width();
                float temp = rectTo.height() / scale;
                float margin = (rectFrom.height() - temp) / 2.0f;
                rectFrom.top += margin;
                rectFrom.bottom -= margin;
            }

            // The pivot is the top-left corner, so View.X and View.Y track the corner that moves
            // from the adjusted source to the target while scaling.
            from.setPivotX(0);
            from.setPivotY(0);
            animatorSet = new AnimatorSet();
            animatorSet.play(ObjectAnimator.ofFloat(from, View.X, rectFrom.left, rectTo.left))
                    .with(ObjectAnimator.ofFloat(from, View.Y, rectFrom.top, rectTo.top))
                    .with(ObjectAnimator.ofFloat(from, View.SCALE_X, 1.0f, scale))
                    .with(ObjectAnimator.ofFloat(from, View.SCALE_Y, 1.0f, scale));
            // 800 ms and linear. The listener's cancel and end callbacks drive the scan step.
            animatorSet.setDuration(800);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(shrinkAnimatorListener);
            animatorSet.start();
        }
    }
}
