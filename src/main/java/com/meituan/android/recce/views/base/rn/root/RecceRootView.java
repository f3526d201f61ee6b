/*
 * Hosts a Recce page inside an Android FrameLayout. The view creates and destroys the RecceContext
 * and keeps its layout in step with the engine: onMeasure sizes the root from its children and
 * passes the measure specs to the UI manager. A CustomGlobalLayoutListener, registered only while
 * the instance is mounted, watches the window for keyboard and rotation changes. Host lifecycle
 * calls (appear, disappear, background, foreground, back press) are forwarded as events, and
 * lifecycle calls that arrive before startRecceApplication are held in currentLifecycle and
 * replayed once the context is ready. executeRust and executeRustAsync send named calls with
 * JSON-encoded arguments and report when each call starts and ends.
 */
package com.meituan.android.recce.views.base.rn.root;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dianping.networklog.Logan;
import com.meituan.android.recce.RecceProcessMonitor;
import com.meituan.android.recce.RecceSizeListener;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.context.RecceContextCompat;
import com.meituan.android.recce.events.RecceEvent;
import com.meituan.android.recce.events.ExecuteCallback;
import com.meituan.android.recce.events.RecceEventResult;
import com.meituan.android.recce.events.AppRecceEvent;
import com.meituan.android.recce.exception.Assertions;
import com.meituan.android.recce.exception.IllegalViewOperationException;
import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.host.Host;
import com.meituan.android.recce.host.HostInterface;
import com.meituan.android.recce.lifecycle.RecceInnerLifecycleManager;
import com.meituan.android.recce.reporter.RecceReportUtil;
import com.meituan.android.recce.so.RecceSoManager;
import com.meituan.android.recce.utils.AppUtils;
import com.meituan.android.recce.utils.GsonProvider;
import com.meituan.android.recce.utils.JSONUtil;
import com.meituan.android.recce.utils.PixelUtils;
import com.meituan.android.recce.utils.ScreenUtils;
import com.meituan.android.recce.utils.ThreadUtils;
import com.meituan.android.recce.views.annotation.Benchmark;
import com.meituan.android.recce.views.annotation.ThreadConfined;
import com.meituan.android.recce.views.base.RecceUIManagerUtils;
import com.meituan.android.recce.views.base.rn.uimanager.DisplayMetricsHolder;
import com.meituan.android.recce.views.base.rn.uimanager.RecceUIManager;
import com.meituan.android.recce.views.base.rn.uimanager.RecceUIManagerHelper;
import com.meituan.android.recce.views.tti.TTIData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Root view for one Recce page. Callers must construct it, call startRecceApplication on the UI
 * thread, and call unmountRecceApplication before the view is discarded; finalize asserts that the
 * last step happened.
 */
public class RecceRootView extends FrameLayout implements IRecceRootView {

    private static final String TAG = "RecceRootView";
    /**
     * These lifecycle names are stored in currentLifecycle and are also sent to the host as event
     * names, so changing a value changes what the host receives.
     */
    private static final String LIFECYCLE_APPEAR = "appear";
    private static final String LIFECYCLE_DISAPPEAR = "disappear";
    private static final String LIFECYCLE_BACKGROUND = "background";
    private static final String LIFECYCLE_FOREGROUND = "foreground";

    /**
     * This is captured at construction through RecceReportUtil.current().
     */
    public long startTime; // 埋点 时间点RecceView init 时

    /**
     * Null until startRecceApplication and again after unmountRecceApplication; nearly every
     * dispatch method checks it and does nothing, or returns a panic result, while it is null.
     */
    private RecceContext recceContext;
    /**
     * Created lazily by getCustomGlobalLayoutListener, so add and remove always work on the same
     * instance.
     */
    @Nullable private CustomGlobalLayoutListener mCustomGlobalLayoutListener;

    /**
     * Tag that identifies this root to the UI manager when updateRootLayoutSpecs is called; it is
     * set from outside through setRootViewTag.
     */
    private int mRootViewTag;
    /**
     * Set after the first successful onMeasure; runApplication forwards the saved specs only when
     * this is true, so a root started before measuring does not send the UNSPECIFIED placeholder
     * specs.
     */
    private boolean mWasMeasured;
    /**
     * True between startRecceApplication and unmount; it gates the layout listener and
     * runApplication, and finalize checks that it is false again.
     */
    private boolean mIsAttachedToInstance;
    /**
     * Only false in the shown code; when true, measuring and layout fall back to plain FrameLayout
     * behaviour and runApplication does not run the context.
     */
    private boolean mUseSurface;
    private RecceContextCompat mRecceContextCompat;

    /**
     * The last specs received in onMeasure. Each starts as UNSPECIFIED with size 0 until the first
     * measure pass, and is exposed through the getters below.
     */
    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;
    /**
     * Final width and height from the previous successful measure; they are reused when a later
     * measure throws and are compared to decide whether the UI manager needs new specs.
     */
    private int mLastWidth;
    private int mLastHeight;

    /**
     * A pending lifecycle name kept for replay; empty means no replay. Only appear and foreground
     * set it when no context exists yet, while disappear and background always set it.
     */
    private String currentLifecycle;

    /**
     * Content size measured from the children before any exact spec overrides it; a change in
     * either value triggers one posted RecceSizeListener callback.
     */
    private int lastContentHeightPixels;
    private int lastContentWidthPixels;

    /**
     * Records the construction time for reporting, seeds the measure state with UNSPECIFIED specs
     * and zero sizes, then runs init. The two constructors below do exactly the same with attrs
     * and defStyle added.
     */
    public RecceRootView(RecceContextCompat recceContextCompat) {
        super(recceContextCompat.getAndroidContext());
        startTime = RecceReportUtil.current();
        mWasMeasured = false;
        mWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLastWidth = 0;
        mLastHeight = 0;
        currentLifecycle = "";
        lastContentHeightPixels = 0;
        lastContentWidthPixels = 0;
        init(recceContextCompat);
    }


    public RecceRootView(RecceContextCompat recceContextCompat, AttributeSet attrs) {
        super(recceContextCompat.getAndroidContext(), attrs);
        startTime = RecceReportUtil.current();
        mWasMeasured = false;
        mWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLastWidth = 0;
        mLastHeight = 0;
        currentLifecycle = "";
        lastContentHeightPixels = 0;
        lastContentWidthPixels = 0;
        init(recceContextCompat);
    }

    public RecceRootView(RecceContextCompat recceContextCompat, AttributeSet attrs, int defStyle) {
        super(recceContextCompat.getAndroidContext(), attrs, defStyle);
        startTime = RecceReportUtil.current();
        mWasMeasured = false;
        mWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLastWidth = 0;
        mLastHeight = 0;
        currentLifecycle = "";
        lastContentHeightPixels = 0;
        lastContentWidthPixels = 0;
        init(recceContextCompat);
    }


    /**
     * Stores the compat context, marks the run and foundation stages as successful in the process
     * monitor, and starts Host only when the native library is already loaded. It then tells the
     * inner lifecycle manager that this root exists. Children may draw outside the root's bounds
     * because clipping is turned off.
     */
    private void init(RecceContextCompat rctcp) {
        mRecceContextCompat = rctcp;
        mUseSurface = false;

        mRecceContextCompat.getRecceProcessMonitor().setStatus(RecceProcessMonitor.Process.RECCE_RUN_START, RecceProcessMonitor.ProcessStatus.SUCCESS);
        setClipChildren(false);
        if (RecceSoManager.isSoLoaded()) {
            Host.launch(rctcp.getAndroidContext());
        }
        mRecceContextCompat.getRecceProcessMonitor().setStatus(RecceProcessMonitor.Process.RECCE_RUN_START, RecceProcessMonitor.ProcessStatus.SUCCESS);
        mRecceContextCompat.getRecceProcessMonitor().setStatus(RecceProcessMonitor.Process.RECCE_FOUNDATION_START, RecceProcessMonitor.ProcessStatus.SUCCESS);
        rctcp.getInnerLifecycleManager().onRootViewInit(this);

    }


    /**
     * Returns null after unmountRecceApplication, because unmount clears mRecceContextCompat.
     */
    @Override
    public RecceContextCompat getRecceBusinessContext() {
        return mRecceContextCompat;
    }

    @Override
    public ViewGroup getRootViewGroup() {
        return this;
    }

    @Override
    public void setRootViewTag(int rootViewTag) {
        mRootViewTag = rootViewTag;
    }

    @Override
    public int getRootViewTag() {
        return mRootViewTag;
    }

    @Override
    public int getWidthMeasureSpec() {
        return mWidthMeasureSpec;
    }

    @Override
    public int getHeightMeasureSpec() {
        return mHeightMeasureSpec;
    }

    /**
     * Order matters here. mIsAttachedToInstance must be true before runApplication, which returns
     * early otherwise. The global layout listener is added before the run so that keyboard and
     * rotation checks apply from the first layout. A lifecycle state stored before this call is
     * replayed inside runOnReady, and it is checked again there because disappear or background
     * may have replaced it while the context was starting.
     */
    @Override
    @Benchmark(tagName = "Recce.Java.startRecceApplication")
    @ThreadConfined("UI")
    public void startRecceApplication() {
        ThreadUtils.assertOnUiThread();
        mRecceContextCompat.getInnerLifecycleManager().onLoadUrl(mRecceContextCompat.getUrl());
        recceContext = new RecceContext(getContext(), mRecceContextCompat);
        recceContext.setRecceRoot(this);
        mIsAttachedToInstance = true;
        getViewTreeObserver().addOnGlobalLayoutListener(getCustomGlobalLayoutListener());
        runApplication();
        if (TextUtils.equals(currentLifecycle, LIFECYCLE_APPEAR) || TextUtils.equals(currentLifecycle,
                LIFECYCLE_FOREGROUND)) {
            recceContext.runOnReady(() -> {
                if (recceContext != null && (TextUtils.equals(currentLifecycle, LIFECYCLE_APPEAR) || TextUtils.equals(
                        currentLifecycle, LIFECYCLE_FOREGROUND))) {
                    dispatchEvent2Host(currentLifecycle);
                    recceContext.onHostResume();
                }
            });
        }
    }

    /**
     * Expects startRecceApplication to have run, because recceContext is used without a null
     * check. After the reload, a stored appear or foreground is replayed once the context is
     * ready, just as on the first start.
     */
    @ThreadConfined("UI")
    public void reloadRecceApplication() {
        mRecceContextCompat.getInnerLifecycleManager().onLoadUrl(mRecceContextCompat.getUrl());
        recceContext.reload();
        recceContext.runOnReady(() -> {
            if (recceContext != null && (TextUtils.equals(currentLifecycle, LIFECYCLE_APPEAR) || TextUtils.equals(
                    currentLifecycle, LIFECYCLE_FOREGROUND))) {
                dispatchEvent2Host(currentLifecycle);
                recceContext.onHostResume();
            }
        });
    }

    /**
     * Does nothing unless started and not yet unmounted, so calling it twice is harmless. The
     * lifecycle manager is told before the context is destroyed. Afterwards the compat context is
     * dropped, so the null-guarded methods become no-ops.
     */
    @ThreadConfined("UI")
    public void unmountRecceApplication() {
        ThreadUtils.assertOnUiThread();

        if (recceContext != null && mIsAttachedToInstance) {
            mRecceContextCompat.getInnerLifecycleManager().onDestroy();
            recceContext.destroy();
            recceContext = null;
            currentLifecycle = "";
            mIsAttachedToInstance = false;
            removeOnGlobalLayoutListener();
            mRecceContextCompat = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        Assertions.assertCondition(
                !mIsAttachedToInstance,
                "The application this RecceRootView was rendering was not unmounted before " +
                        "the RecceRootView was garbage collected. This usually means that your " +
                        "application is leaking large amounts of memory. To solve this, make sure " +
                        "to call ReactRootView#unmountReactApplication in the onDestroy() of your " +
                        "hosting Activity or in the onDestroyView() of your hosting Fragment.");

    }

    /**
     * Forwards to the inner lifecycle manager and is skipped silently after unmount or when no
     * manager exists.
     */
    public void onPageShow() {
        if (mRecceContextCompat != null) {
            RecceInnerLifecycleManager recceLifecycleManager = mRecceContextCompat.getInnerLifecycleManager();
            if (recceLifecycleManager != null) {
                recceLifecycleManager.onPageShow();
            }
        }
    }

    /**
     * Always saves offline info when a context exists, but the native state string is collected
     * only when the caller is already on the native-modules queue thread. On any other thread, or
     * without a context or host interface, it returns an empty string.
     */
    public String onSaveRecceInstanceState() {
        String nativeState = "";
        if (recceContext != null) {
            recceContext.saveOfflineInfo();
            if (recceContext.isOnNativeModulesQueueThread()) {
                HostInterface hostInterface = recceContext.getHostInterface();
                if (hostInterface != null) {
                    nativeState = hostInterface.onSaveRecceInstanceState();
                }
            }
        }
        return nativeState;
    }

    /**
     * Always returns true, so this root consumes every touch stream that reaches it and keeps
     * receiving the rest of the gesture, even when no child handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return true;
    }

    /**
     * Does not call super, so this view's own intercept flag never changes; the request is only
     * passed up to the parent, if there is one.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Width is the largest child left + measuredWidth + horizontal padding, and height is computed
     * the same way. For example, a child at left 10 that is 100 wide with padding 4 and 4 gives
     * 118. An EXACTLY spec of 500 replaces that with 500, while AT_MOST 300 or UNSPECIFIED keeps
     * 118, so the result is not clamped to an AT_MOST limit. Any throwable is caught, and the view
     * keeps its previous size.
     */
    @SuppressLint("DrawAllocation")
    @Override
    @Benchmark(tagName = "Recce.Java.RecceRootView.onMeasure")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mUseSurface) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        try {
            // The comparison uses the stored specs before they are overwritten on the next lines,
            // so both assignments must stay below it.
            boolean measureSpecsChanged =
                    widthMeasureSpec != mWidthMeasureSpec || heightMeasureSpec != mHeightMeasureSpec;

            mWidthMeasureSpec = widthMeasureSpec;
            mHeightMeasureSpec = heightMeasureSpec;

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            int desiredWidth = 0;
            int desiredHeight = 0;

            for (int idx = 0; idx < getChildCount(); ++idx) {
                View child = getChildAt(idx);
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();

                // A child with either dimension still 0 is measured here against the screen size
                // with AT_MOST, so its size can count toward the root's size on this pass.
                if (0 == measuredWidth || 0 == measuredHeight) {
                    // Children not measured yet are measured against the screen size
                    final int delegateWidthSpec = MeasureSpec.makeMeasureSpec(
                            ScreenUtils.getScreenWidthPixels(getContext()),
                            MeasureSpec.AT_MOST);
                    final int delegateHeightSpec = MeasureSpec.makeMeasureSpec(
                            ScreenUtils.getScreenHeightPixels(getContext()),
                            MeasureSpec.AT_MOST);
                    child.measure(
                            delegateWidthSpec,
                            delegateHeightSpec);
                }
                desiredWidth = Math.max(
                        desiredWidth,
                        child.getLeft() + child.getMeasuredWidth() + child.getPaddingLeft() + child.getPaddingRight());
                desiredHeight = Math.max(
                        desiredHeight,
                        child.getTop() + child.getMeasuredHeight() + child.getPaddingTop() + child.getPaddingBottom());
            }

            // The listener runs through post rather than during measure. The runnable reads the
            // fields when it runs, so if several changes happen before it runs, it reports the
            // latest size.
            if (desiredWidth != lastContentWidthPixels || desiredHeight != lastContentHeightPixels) {
                lastContentWidthPixels = desiredWidth;
                lastContentHeightPixels = desiredHeight;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecceContextCompat != null) {
                            RecceSizeListener recceSizeListener = mRecceContextCompat.getSizeListener();
                            if (recceSizeListener != null) {
                                recceSizeListener.onSizeChanged(lastContentWidthPixels, lastContentHeightPixels);
                            }
                        }
                    }
                });
            }

            // Take the size of the children unless the spec demands an exact size
            if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.UNSPECIFIED) {
                desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
            }
            if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED) {
                desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
            }

            setMeasuredDimension(desiredWidth, desiredHeight);

            mWasMeasured = true;

            // Mount Recce Application once root view is measured to begin with
            if (recceContext != null && !mIsAttachedToInstance) {
                recceContext.setRecceRoot(this);
                mIsAttachedToInstance = true;
                getViewTreeObserver().addOnGlobalLayoutListener(getCustomGlobalLayoutListener());
            } else if (measureSpecsChanged || mLastWidth != desiredWidth || mLastHeight != desiredHeight) {
                updateRootLayoutSpecs(mWidthMeasureSpec, mHeightMeasureSpec);
            }

            mLastWidth = desiredWidth;
            mLastHeight = desiredHeight;
        } catch (Throwable throwable) {
            // Falls back to the last good dimensions, because onMeasure must call
            // setMeasuredDimension. The error is then sent to the platform report and to Logan
            // with its full cause chain.
            setMeasuredDimension(mLastWidth, mLastHeight);
            String brief = throwable.getMessage();
            String detail = getInfoFromThrowable(throwable);
            RecceReportUtil.reportPlatformError(mRecceContextCompat, "RecceRootView onMeasure caught crash: " + brief, detail);
            Logan.w("RecceRootView onMeasure caught crash: " + brief + "\n stack trace: " + detail, 3, new String[]{"Recce-Android"});
        }
    }

    @Benchmark(tagName = "Recce.Java.RecceRootView.updateRootLayoutSpecs")
    private void updateRootLayoutSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        if (recceContext != null) {
            RecceUIManager uiManager = RecceUIManagerHelper.getUIManager(recceContext);
            if (uiManager != null) {
                uiManager.updateRootLayoutSpecs(
                        getRootViewTag(),
                        widthMeasureSpec,
                        heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mUseSurface) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * The host event is dispatched first, then a result is requested for the same name.
     * Boolean.parseBoolean treats null and anything other than a case-insensitive "true" as false,
     * so no context or a panic result means the back press is not handled.
     */
    public boolean onBackPressed() {
        RecceEventResult result = null;
        RecceReportUtil.reportLifecycle(System.currentTimeMillis(), "onBackPressed", "", null);
        if (recceContext != null) {
            dispatchEvent2Host("onBackPressed");
            result = dispatchEventWithResult("onBackPressed");
        }
        Boolean booleanResult = Boolean.parseBoolean(result != null ? result.getResult() : null);
        return booleanResult;
    }

    /**
     * With a context, the appear event is sent before resuming. Without one, the state is only
     * stored, so startRecceApplication can replay it later.
     */
    public void appear() {
        RecceReportUtil.reportLifecycle(System.currentTimeMillis(), "appear", "", null);
        if (recceContext != null) {
            dispatchEvent2Host(LIFECYCLE_APPEAR);
            recceContext.onHostResume();
        } else {
            currentLifecycle = LIFECYCLE_APPEAR;
        }
    }

    /**
     * The state is stored even when a context exists, which cancels any pending appear or
     * foreground replay. Any TTI status other than Reported is then reported.
     */
    public void disappear() {
        RecceReportUtil.reportLifecycle(System.currentTimeMillis(), "disappear", "", null);
        if (recceContext != null) {
            dispatchEvent2Host(LIFECYCLE_DISAPPEAR);
            recceContext.onHostPause();
        }
        currentLifecycle = LIFECYCLE_DISAPPEAR;
        reportIfTTIError();
    }

    /**
     * The background flag is set on the compat context before the event so it is already in place
     * when the host handles the event. Like disappear, this always stores the state and checks
     * TTI.
     */
    public void toBackground() {
        RecceReportUtil.reportLifecycle(System.currentTimeMillis(), "background", "", null);
        if (mRecceContextCompat != null) {
            mRecceContextCompat.setBackground(true);
        }
        if (recceContext != null) {
            dispatchEvent2Host(LIFECYCLE_BACKGROUND);
            recceContext.onHostPause();
        }
        currentLifecycle = LIFECYCLE_BACKGROUND;
        reportIfTTIError();

    }

    /**
     * Unlike appear, the context resumes before the foreground event is dispatched, and without a
     * context the state is only stored for replay.
     */
    public void toForeground() {
        RecceReportUtil.reportLifecycle(System.currentTimeMillis(), "foreground", "", null);
        if (mRecceContextCompat != null) {
            mRecceContextCompat.setBackground(false);
        }
        if (recceContext != null) {
            recceContext.onHostResume();
            dispatchEvent2Host(LIFECYCLE_FOREGROUND);
        } else {
            currentLifecycle = LIFECYCLE_FOREGROUND;
        }
    }

    /**
     * Reports a missing business context under the tti_error key, and does nothing when TTI is
     * already Reported. Only when AppUtils.isDebug is false is the unreported status sent as a
     * platform error.
     */
    private void reportIfTTIError() {
        if (recceContext == null) {
            return;
        }
        RecceContextCompat businessContext = recceContext.getRecceBusinessContext();
        if (businessContext == null) {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("tti_error", "recceContextCompat=null");
            RecceReportUtil.reportPlatformError(getRecceBusinessContext(), "recce_platform_tti_error", null, extra);
            return;
        }
        Enum<?> ttiStatus = businessContext.getTTIData().getTtiStatus();
        if (ttiStatus == TTIData.TTIStatus.Reported) {
            return;
        }
        if (AppUtils.isDebug(getContext())) {
            new StringBuilder()
                    .append("Recce TTIView \u7ec8\u70b9\u6b64\u65f6\u8fd8\u6ca1\u6709\u4e0a\u62a5, ttiStatus is ")
                    .append(ttiStatus);
        } else {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("tti_status", ttiStatus.toString());
            RecceReportUtil.reportPlatformError(getRecceBusinessContext(), "recce_platform_tti_error", null, extra);
        }
    }

    private CustomGlobalLayoutListener getCustomGlobalLayoutListener() {
        if (mCustomGlobalLayoutListener == null) {
            mCustomGlobalLayoutListener = new CustomGlobalLayoutListener();
        }

        return mCustomGlobalLayoutListener;
    }

    private void removeOnGlobalLayoutListener() {
        getViewTreeObserver().removeOnGlobalLayoutListener(getCustomGlobalLayoutListener());
    }

    /**
     * The listener is removed before it is added, so after a detach and reattach cycle it is
     * registered only once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsAttachedToInstance) {
            removeOnGlobalLayoutListener();
            getViewTreeObserver().addOnGlobalLayoutListener(getCustomGlobalLayoutListener());
        }
    }

    /**
     * The listener is removed while the instance is mounted; onAttachedToWindow adds it back if
     * the view is attached again before unmount.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIsAttachedToInstance) {
            removeOnGlobalLayoutListener();
        }
    }

    /**
     * Builds the message, one tab-indented line per stack frame, then recursively appends each
     * cause under a "Cause:" prefix. A null throwable gives an empty string.
     */
    private String getInfoFromThrowable(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringBuilder sbr = new StringBuilder();
        sbr.append("message: ").append(throwable.getMessage()).append("\n");
        sbr.append("StackTrace: \n");
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        for (StackTraceElement element : stackTraceElements) {
            sbr.append("\t").append(element.toString()).append("\n");
        }
        if (throwable.getCause() != null) {
            sbr.append("Cause: ").append(getInfoFromThrowable(throwable.getCause())).append("\n");
        }
        return sbr.toString();
    }

    public void dispatchEvent2Host(String name) {
        dispatchEvent2Host(name, "");
    }

    /**
     * Silently dropped when no context exists; the one-argument overload sends an empty data
     * string.
     */
    public void dispatchEvent2Host(String name, String data) {
        if (recceContext != null) {
            RecceUIManagerUtils.getRecceEventDispatcher(recceContext).dispatch2Host(AppRecceEvent.make(name, data));
        }
    }

    /**
     * Arguments are JSON-encoded by addObjectData. Without a context, it returns a result carrying
     * EVENT_DISPATCH_PANIC instead of null, so callers can read it without a null check.
     */
    private RecceEventResult dispatchEventWithResult(String eventName, Object... datas) {
        if (recceContext != null) {
            RecceEvent recceEvent = RecceEvent.make(eventName, addObjectData(datas), 1);
            return RecceUIManagerUtils.getRecceEventDispatcher(recceContext).dispatchEventWithResult(recceEvent);
        }
        return new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
    }

    /**
     * Null or empty arguments give "[]". Otherwise the whole argument array is serialized by Gson,
     * so ("a", 1) becomes ["a",1].
     */
    private String addObjectData(Object... datas) {
        String dataStr = "[]";
        if (datas != null && datas.length != 0) {
            dataStr = GsonProvider.getInstance().toJson(datas);
        }
        return dataStr;
    }

    /**
     * Synchronous call. The end report marks success whenever a context existed, even if the
     * result carries an exception. Without a context, it marks failure and returns a panic result.
     */
    public RecceEventResult executeRust(String methodName, Object... datas) {
        final long start = RecceReportUtil.current();
        reportExecuteRustStart(methodName);
        if (recceContext != null) {
            RecceEvent recceEvent = RecceEvent.make(methodName, addObjectData(datas), 1);
            RecceEventResult executeResult = RecceUIManagerUtils.getRecceEventDispatcher(recceContext).dispatch2Recce(recceEvent);
            reportExecuteRustEnd(methodName, start, true);
            return executeResult;
        }
        RecceEventResult errResult = new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
        reportExecuteRustEnd(methodName, start, false);
        return errResult;
    }

    /**
     * The end report is written on the thread that delivers the result and counts success as
     * having no exception. The callback always runs on the UI thread, including the no-context
     * panic path, and a null callback is ignored.
     */
    public void executeRustAsync(String methodName, final ExecuteCallback callback, Object... datas) {
        final long start = RecceReportUtil.current();
        reportExecuteRustStart(methodName);
        if (recceContext != null) {
            RecceEvent recceEvent = RecceEvent.make(methodName, addObjectData(datas), 1);
            RecceUIManagerUtils.getRecceEventDispatcher(recceContext).executeAsync(recceEvent, result -> {
                reportExecuteRustEnd(methodName, start, result.getRecceException() == null);
                ThreadUtils.runOnUiThread(() -> {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                });
            });
        } else {
            final RecceEventResult errResult = new RecceEventResult(RecceException.EVENT_DISPATCH_PANIC);
            reportExecuteRustEnd(methodName, start, false);
            ThreadUtils.runOnUiThread(() -> {
                if (callback != null) {
                    callback.onResult(errResult);
                }
            });
        }
    }


    private void reportExecuteRustStart(String methodName) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("methodName", methodName);
        RecceReportUtil.reportEvent("bus_kernal_native_start", extra);
    }

    /**
     * Duration is measured from the start timestamp taken by the caller, and status is 1 for
     * success and 0 for failure.
     */
    private void reportExecuteRustEnd(String methodName, long start, boolean success) {
        HashMap<String, Object> extra = new HashMap<>();
        long duration = RecceReportUtil.getDuration(start);
        extra.put("duration", duration);
        extra.put("status", success ? 1 : 0);
        extra.put("methodName", methodName);
        RecceReportUtil.reportDuration(getRecceBusinessContext(), "bus_kernal_native_end", duration, "", extra);
    }


    @Override
    @Benchmark(tagName = "Recce.Java.RecceRootView.onDraw")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * A StackOverflowError while drawing children is caught and passed to the context as an error
     * instead of ending the draw pass.
     */
    @Override
    @Benchmark(tagName = "Recce.Java.RecceRootView.dispatchDraw")
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (StackOverflowError e) {
            handleException(e);
        }
    }

    /**
     * Runs only when the instance is mounted and a context exists. If the root was measured before
     * start, the saved specs are sent first so that the engine's first layout uses real
     * constraints.
     */
    private void runApplication() {
        if (!mIsAttachedToInstance) {
            return;
        }

        if (recceContext == null) {
            return;
        }

        if (!mUseSurface) {
            if (mWasMeasured) {
                updateRootLayoutSpecs(
                        mWidthMeasureSpec,
                        mHeightMeasureSpec);
            }
            recceContext.run();
        }
    }

    /**
     * Wraps the throwable with this view in an IllegalViewOperationException and passes it to the
     * context's error handling, which requires a context to exist.
     */
    @Override
    public void handleException(Throwable t) {
        IllegalViewOperationException e =
                new IllegalViewOperationException(t.getMessage(), this, t);
        recceContext.handleException(e);
    }

    /**
     * Runs on every global layout while mounted and turns window changes into keyboard events and
     * rotation checks; the rotation and keyboard height persist between calls so that only changes
     * produce events.
     */
    private class CustomGlobalLayoutListener
            implements
            ViewTreeObserver.OnGlobalLayoutListener {
        private final Rect mVisibleViewArea;
        /**
         * A difference of 60 dp, converted to pixels once, separates the keyboard being shown from
         * smaller decorations at the bottom of the screen.
         */
        private final int mMinKeyboardHeightDetected;
        private int mKeyboardHeight;
        private int mDeviceRotation;

        /**
         * Display metrics are initialized first because checkForKeyboardEvents reads the screen
         * height from DisplayMetricsHolder.
         */
        CustomGlobalLayoutListener() {
            DisplayMetricsHolder.initDisplayMetrics(getContext().getApplicationContext());
            mKeyboardHeight = 0;
            mDeviceRotation = 0;
            mVisibleViewArea = new Rect();
            mMinKeyboardHeightDetected = (int) PixelUtils.dpToPx(60.0F);
        }

        @Override
        public void onGlobalLayout() {
            if (!mIsAttachedToInstance || recceContext == null) {
                return;
            }

            checkForKeyboardEvents();
            checkForDeviceOrientationChanges();
            checkForDeviceDimensionsChanges();
        }


        /**
         * The keyboard height is the screen height minus the bottom of the visible window frame.
         * For example, with a 2400 px screen and a frame bottom at 1600, the difference is 800,
         * which exceeds the threshold, so keyboardDidShow is sent. A later drop below the
         * threshold sends keyboardDidHide once and resets the height to 0. When the metrics are
         * missing, the difference is 0.
         */
        private void checkForKeyboardEvents() {
            getRootView().getWindowVisibleDisplayFrame(mVisibleViewArea);
            final int heightDiff = DisplayMetricsHolder.getScreenDisplayMetrics() == null ? 0 : DisplayMetricsHolder.getScreenDisplayMetrics().heightPixels - mVisibleViewArea.bottom;
            if (mKeyboardHeight != heightDiff && heightDiff > mMinKeyboardHeightDetected) {
                // keyboard is now showing, or the keyboard height has changed
                mKeyboardHeight = heightDiff;
                String rsp = createKeyboardEventData(PixelUtils.pxToDp(mVisibleViewArea.bottom),
                        PixelUtils.pxToDp(mVisibleViewArea.left),
                        PixelUtils.pxToDp(mVisibleViewArea.width()
                        ),
                        PixelUtils.pxToDp(mKeyboardHeight));
                dispatchEvent2Host("keyboardDidShow", rsp);
            } else if (mKeyboardHeight != 0 && heightDiff <= mMinKeyboardHeightDetected) {
                // keyboard is now hidden
                mKeyboardHeight = 0;
                // For the hide event, the root's last measured height is used as screenY and the
                // height is 0, with every value converted to dp.
                String rsp = createKeyboardEventData(
                        PixelUtils.pxToDp(mLastHeight),
                        0,
                        PixelUtils.pxToDp(mVisibleViewArea.width()),
                        0);
                dispatchEvent2Host("keyboardDidHide", rsp);
            }
        }

        private void checkForDeviceDimensionsChanges() {
            emitUpdateDimensionsEvent();
        }

        /**
         * Nests the end coordinates under end_coordinates, together with fixed easing and duration
         * fields, and returns it as a JSON string.
         */
        private String createKeyboardEventData(double screenY, double screenX, double width, double height) {
            JSONObject endCoordinatesObject = new JSONUtil.Builder()
                    .add("screenY", screenY)
                    .add("screenX", screenX)
                    .add("width", width)
                    .add("height", height).build();
            JSONObject dataObject = new JSONUtil.Builder()
                    .add("easing", "keyboard")
                    .add("duration", 0)
                    .add("end_coordinates", endCoordinatesObject).build();
            return dataObject.toString();
        }


        private void emitUpdateDimensionsEvent() {
        }

        /**
         * Rotation starts at 0, so the first check on an unrotated display does nothing.
         * emitOrientationChanged is called only when the rotation differs from the last one seen.
         */
        private void checkForDeviceOrientationChanges() {
            final int newRotation =
                    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay()
                            .getRotation();

            if (mDeviceRotation == newRotation) {
                return;
            }

            mDeviceRotation = newRotation;
            emitOrientationChanged(newRotation);
        }

        private void emitOrientationChanged(final int newRotation) {
        }
    }

}
