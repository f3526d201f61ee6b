/*
 * Hosts a React page, loaded by MrnFragment, inside a dialog-styled activity. Its window size,
 * position, dim, status-bar style and soft-keyboard behaviour all come from string extras of the
 * launching Intent. onCreate reads the extras, adds a Uri of the simple values under "mrn_arg",
 * hands the Bundle to an MrnFragment and then calls configureWindow. That method branches on the
 * parsed mode into full-screen setup (transparent backgrounds plus dim) or half-screen setup
 * (size, gravity and rounded corners). The position chosen there is kept in a field so finish can
 * play the matching exit animation, and each method first asks PatchProxy whether a redirect is
 * registered for its id, dispatching to it and skipping its own body if so.
 */
package com.meituan.retail.common.mrn.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.ReactRootView;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.privacy.aop.PrivacyAop;
import com.meituan.metrics.MetricsNameProvider;
import com.meituan.metrics.speedmeter.SpeedMeterTask;
import com.meituan.retail.c.android.base.monitor.PageMonitor;
import com.meituan.retail.c.android.newhome.utils.ExposureUtils;
import com.meituan.retail.common.utils.DisplayUtils;
import com.meituan.retail.common.utils.RetailUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RetailMrnModal extends AppCompatActivity implements MetricsNameProvider {
    /**
     * Shared static hook passed to every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /** 弹窗对齐屏幕的位置：居中，下，上，左，右。 */
    private static final int GRAVITY_CENTER = 0;
    private static final int GRAVITY_BOTTOM = 1;
    private static final int GRAVITY_TOP = 2;
    private static final int GRAVITY_LEFT = 3;
    private static final int GRAVITY_RIGHT = 4;
    /** 弹窗占屏幕区域: 半屏，全屏。 */
    public static final int DIALOG_MODE_HALF = 0;
    public static final int DIALOG_MODE_FULL = 1;
    /** 弹窗是否全屏显示内容: 沉浸式、非沉浸式。 */
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_IMMERSIVE = 1;

    /**
     * Taken from the "mrn_entry" and "mrn_component" extras; both feed getName and the duration
     * report in onDestroy, and stay null when the Intent or its extras are missing.
     */
    public String component;
    public String entry;
    /**
     * Name of the SpeedMeterTask, from "modal_metrics_task_name"; onCreate records a step on it or
     * creates it, and onDestroy removes it.
     */
    public String metricsTaskName;
    /**
     * Set at the start of onCreate so onDestroy can report how long the page was alive.
     */
    public long startTime;
    /**
     * One of the DIALOG_MODE_* values; replaced by getMode in configureWindow, then read by finish
     * to pick its exit animation.
     */
    public int mode;
    /**
     * One of the GRAVITY_* values, which are also the integers accepted in the "modal_position"
     * extra; stays GRAVITY_BOTTOM unless applyGravity runs in half-screen mode.
     */
    public int position;
    /**
     * Kept so onActivityResult can forward results; stays null when the Intent is null.
     */
    public MrnFragment fragment;

    public RetailMrnModal() {
        Object[] params = new Object[0];
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 13423373)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 13423373);
            return;
        }
        // Half-screen, bottom-aligned defaults that finish falls back on if configureWindow never
        // runs.
        mode = DIALOG_MODE_HALF;
        position = GRAVITY_BOTTOM;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Object[] params = {savedInstanceState};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 9561006)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 9561006);
            return;
        }
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // The layout must contain R.id.mrn_container, which the fragment transaction,
        // setStatusBarTransparent, configureWindow and applyGravity all look up.
        setContentView(R.layout.maicai_mrn_layout_mrn_dialog);
        // 关闭当前页面的自动PV/PD统计
        Statistics.disableAutoPVPD(AppUtil.generatePageInfoKey(this));
        final Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            // Runs before the layout ids are added below, so the "mrn_arg" Uri does not contain
            // them; it adds to this Bundle, the same object later passed to the fragment and to
            // configureWindow.
            putMrnArgs(args);
            if (args != null) {
                entry = args.getString("mrn_entry");
                component = args.getString("mrn_component");
                metricsTaskName = args.getString("modal_metrics_task_name");
                // Both getters return -1 here; they are public and non-final, so a subclass can
                // give the fragment its own loading and error layouts.
                args.putInt("args_loading_layout_id", getLoadingLayoutId());
                args.putInt("args_error_layout_id", getErrorLayoutId());
            }
            // An existing task gets an INIT step; with none, a new task is created under this
            // name, so onDestroy's removeTask has one to remove.
            if (!TextUtils.isEmpty(metricsTaskName)) {
                final SpeedMeterTask task = SpeedMeterTask.getTask(metricsTaskName);
                if (task != null) {
                    task.recordStep("INIT");
                } else {
                    SpeedMeterTask.createTask(metricsTaskName, true);
                }
            }
            // The fragment is added before configureWindow runs, and both see the same args. When
            // the Intent is null none of this runs: there is no fragment, and the window keeps the
            // activity's default setup.
            fragment = new MrnFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mrn_container, fragment)
                    .commit();
            configureWindow(args);
        }
        // The decor view is registered with ExposureUtils under the "app" key whether or not the
        // Intent was present.
        if (getWindow() != null) {
            ExposureUtils.getInstance().registerView(getWindow().getDecorView(), "app");
        }
    }

    /**
     * The returned id goes into the fragment args as "args_loading_layout_id".
     */
    public int getLoadingLayoutId() {
        return -1;
    }

    /**
     * The returned id goes into the fragment args as "args_error_layout_id".
     */
    public int getErrorLayoutId() {
        return -1;
    }

    /** The layout shown when the page has nothing to show; -1 here, subclasses give their own. */
    public int getEmptyLayoutId() {
        return -1;
    }

    @Override
    public String getName() {
        Object[] params = new Object[0];
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 1100361)) {
            return (String) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 1100361);
        }
        // Used as the metrics name; with no extras both parts are null, giving
        // "null_null_MallMrnActivity".
        return entry + "_" + component + "_" + "MallMrnActivity";
    }

    /**
     * 根据Modal类型配置窗口
     */
    private void configureWindow(Bundle args){
        Object[] params = {args};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 1082319)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 1082319);
            return;
        }
        // 根据status参数设置状态栏的颜色
        setStatusBarTransparent(getStatus(args) == STATUS_IMMERSIVE);
        mode = getMode(args);
        if (mode == DIALOG_MODE_FULL) {
            // 全屏显示
            final FrameLayout container = findViewById(R.id.mrn_container);
            // The listener runs before each draw until a ReactRootView shows up under the
            // container, then clears backgrounds along that path so the dimmed content behind the
            // window shows through.
            container.getViewTreeObserver().addOnPreDrawListener(new TransparentBackgroundListener(container));
            // Fills the screen; how dark the area behind it looks then comes from setOpacity.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setOpacity(args);
        } else { // DIALOG_MODE_HALF
            // 解析modal_width参数的值用于设置窗口的宽度，modal_height参数的值用于设置窗口的高度
            applySize(args, "match_parent", "default");
            // 根据modal_position参数的值设置窗口的位置，将解析得到的对象属性值应用到Window
            applyGravity(args);
        }
        // 解析modal_android_window_soft_input_mode参数，设置软键盘弹起时的行为
        applySoftInputMode(args);
    }

    @Override
    public void finish() {
        Object[] params = new Object[0];
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 14696582)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 14696582);
            return;
        }
        // overridePendingTransition right after super.finish sets the transition used for this
        // close.
        super.finish();
        if (mode == DIALOG_MODE_HALF) {
            // position is the value applyGravity stored, or GRAVITY_BOTTOM by default; e.g.
            // GRAVITY_TOP gives the top_in/top_out pair, passed as the enter and exit animations.
            Pair<Integer, Integer> animationPair = getTransitionAnimations(position);
            overridePendingTransition(animationPair.first.intValue(), animationPair.second.intValue());
        } else if (mode == DIALOG_MODE_FULL) {
            // Full-screen modals close with the no-op animation on both sides.
            overridePendingTransition(R.anim.maicai_mrn_no_anim, R.anim.maicai_mrn_no_anim);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] params = {requestCode, resultCode, data};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 10127509)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 10127509);
            return;
        }
        // Result handling is bracketed by the PrivacyAop before and after calls.
        PrivacyAop.beforeActivityResult();
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the fragment by hand; the null check covers an onCreate that had no Intent.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        PrivacyAop.afterActivityResult();
    }

    @Override
    public void onDestroy() {
        Object[] params = new Object[0];
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 8215859)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 8215859);
            return;
        }
        super.onDestroy();
        // Time since onCreate, tagged with entry and component.
        PageMonitor.reportDuration(System.currentTimeMillis() - startTime, entry, component);
        SpeedMeterTask.removeTask(this.metricsTaskName);
    }

    /**
     * 弹窗入场和出场动画
     * 底部：弹入和弹出。进入使用maicai_mrn_dialog_push_bottom_in.xml，退出使用maicai_mrn_dialog_push_bottom_out.xml
     * 顶部：拉出和推出。进入使用maicai_mrn_dialog_push_top_in.xml，退出使用maicai_mrn_dialog_push_top_out.xml
     * 右侧：拉出和推出。进入使用maicai_mrn_dialog_push_right_in.xml，退出使用maicai_mrn_dialog_push_right_out.xml
     * 左侧：拉出和推出。进入使用maicai_mrn_dialog_push_left_in.xml，退出使用maicai_mrn_dialog_push_left_out.xml
     * 中间：弹出和弹入。进入使用maicai_mrn_dialog_push_center_in.xml，退出使用maicai_mrn_dialog_push_center_out.xml
     */
    @SuppressWarnings("unchecked")
    public static Pair<Integer, Integer> getTransitionAnimations(int position) {
        Object[] params = {position};
        if (PatchProxy.isSupport(params, null, changeQuickRedirect, 1104552)) {
            return (Pair<Integer, Integer>) PatchProxy.accessDispatch(params, null, changeQuickRedirect, 1104552);
        }
        // Any value outside the four named cases falls through to the bottom pair, the same as
        // GRAVITY_BOTTOM.
        switch (position) {
            case GRAVITY_CENTER:
                return new Pair<>(R.anim.maicai_mrn_dialog_push_center_in,
                        R.anim.maicai_mrn_dialog_push_center_out);
            case GRAVITY_TOP:
                return new Pair<>(R.anim.maicai_mrn_dialog_push_top_in,
                        R.anim.maicai_mrn_dialog_push_top_out);
            case GRAVITY_RIGHT:
                return new Pair<>(R.anim.maicai_mrn_dialog_push_right_in,
                        R.anim.maicai_mrn_dialog_push_right_out);
            case GRAVITY_LEFT:
                return new Pair<>(R.anim.maicai_mrn_dialog_push_left_in,
                        R.anim.maicai_mrn_dialog_push_left_out);
            case GRAVITY_BOTTOM:
            default:
                return new Pair<>(R.anim.maicai_mrn_dialog_push_bottom_in,
                        R.anim.maicai_mrn_dialog_push_bottom_out);
        }
    }

    /**
     * 绘制前查找React根视图，并将它到容器之间所有视图的背景设为透明。
     */
    private static class TransparentBackgroundListener implements ViewTreeObserver.OnPreDrawListener {

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Stays null until the first ReactRootView is found; once set, onPreDraw does nothing
         * more.
         */
        public View transparentRoot;
        public FrameLayout container;

        public TransparentBackgroundListener(FrameLayout container) {
            Object[] params = {container};
            if (PatchProxy.isSupport(params, this, changeQuickRedirect, 5376640)) {
                PatchProxy.accessDispatch(params, this, changeQuickRedirect, 5376640);
                return;
            }
            this.container = container;
            this.transparentRoot = null;
        }

        /**
         * Depth-first search, first child first, returning the first ReactRootView it meets; a
         * view that is not a ViewGroup ends its branch with null. The ViewGroup test comes first,
         * so a ReactRootView is matched only because it is itself a ViewGroup.
         */
        private View findReactView(View v) {
            Object[] params = {v};
            if (PatchProxy.isSupport(params, this, changeQuickRedirect, 247156)) {
                return (View) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 247156);
            }
            if (v == null) {
                return null;
            }
            if (!(v instanceof ViewGroup)) {
                return null;
            }
            if (v instanceof ReactRootView) {
                return v;
            }
            ViewGroup vGroup = (ViewGroup) v;
            for (int i = 0; i < vGroup.getChildCount(); i++) {
                View reactView = findReactView(vGroup.getChildAt(i));
                if (reactView != null) {
                    return reactView;
                }
            }
            return null;
        }

        private void clearBackgrounds(View container, View reactView) {
            Object[] params = {container, reactView};
            if (PatchProxy.isSupport(params, this, changeQuickRedirect, 15065600)) {
                PatchProxy.accessDispatch(params, this, changeQuickRedirect, 15065600);
                return;
            }
            // Walks up the parent chain from the React view, making each view transparent, until
            // it reaches the container, then clears the container too; this relies on reactView
            // being a descendant of container, which findReactView gives.
            View targetView = reactView;
            while (targetView != container) {
                targetView.setBackgroundColor(Color.TRANSPARENT);
                targetView = (View) targetView.getParent();
            }
            targetView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public boolean onPreDraw() {
            Object[] params = new Object[0];
            if (PatchProxy.isSupport(params, this, changeQuickRedirect, 13982888)) {
                return (Boolean) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 13982888);
            }
            // Until the React view exists the listener stays registered and retries before every
            // draw; after clearing it removes itself so the search does not repeat. Returning true
            // lets each draw go ahead.
            if (transparentRoot == null) {
                final View reactView = findReactView(container);
                if (null != reactView) {
                    transparentRoot = reactView;
                }
                if (transparentRoot != null) {
                    clearBackgrounds(container, transparentRoot);
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                }
            }
            return true;
        }
    }

    /**
     * 根据modal_opacity参数的值，设置弹窗背景的暗度，用于全屏显示的弹窗
     */
    private void setOpacity(Bundle arg) {
        Object[] params = {arg};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 12580821)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 12580821);
            return;
        }
        float opacity;
        try {
            // A missing Bundle or key yields "", which Float.parseFloat rejects, so the dim falls
            // back to 0.5; any other unparseable text does the same, while "0.3" gives a dim of
            // 0.3.
            String amptStr = arg != null ? arg.getString("modal_opacity", "") : "";
            opacity = Float.parseFloat(amptStr);
        } catch (Exception e) {
            opacity = 0.5F;
            new StringBuilder().append("setOpacity ").append(e.getMessage());
        }
        // Sets how strongly the content behind this window is dimmed.
        getWindow().setDimAmount(opacity);
    }

    /**
     * 根据modal_status参数设置状态栏的颜色
     */
    private void setStatusBarTransparent(boolean transparent) {
        Object[] params = {(byte) (transparent ? 1 : 0)};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 7297101)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 7297101);
            return;
        }
        Window window = getWindow();
        View mrnContainer = findViewById(R.id.mrn_container);
        if (transparent) {
            // Drawing the system bar backgrounds lets setStatusBarColor take effect; the layout
            // flags place the content behind the status bar, and turning off fitsSystemWindows
            // keeps the container from padding itself back below it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (mrnContainer != null) {
                mrnContainer.setFitsSystemWindows(false);
            }
        } else {
            // The non-immersive branch reverses each step, so the container is padded for the
            // status bar again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(0);
            if (mrnContainer != null) {
                mrnContainer.setFitsSystemWindows(true);
            }
        }
        if (mrnContainer != null) {
            // fitsSystemWindows changed after layout only takes effect on a new layout pass.
            mrnContainer.requestLayout();
        }
    }

    /**
     * 将Arg中的参数设置给MRN
     */
    private boolean putMrnArgs(@Nullable Bundle bundle) {
        Object[] params = {bundle};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 8072073)) {
            return (Boolean) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 8072073);
        }
        if (bundle == null) {
            return false;
        }
        // Each key whose value RetailUtils.isSimpleValue accepts becomes a query parameter holding
        // the value's toString(); other values are left out of the Uri but stay in the Bundle.
        Uri.Builder builder = new Uri.Builder();
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            if (RetailUtils.isSimpleValue(obj)) {
                builder.appendQueryParameter(key, obj.toString());
            }
        }
        bundle.putParcelable("mrn_arg", builder.build());
        return true;
    }

    /**
     * 根据modal_android_window_soft_input_mode参数，设置软键盘弹起时的行为
     */
    private void applySoftInputMode(Bundle arg) {
        Object[] params = {arg};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 16197057)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 16197057);
            return;
        }
        // A missing Bundle or key falls back to "adjustUnspecified".
        String softInputMode = "adjustUnspecified";
        softInputMode = arg != null ? arg.getString("modal_android_window_soft_input_mode", softInputMode) : softInputMode;
        Window window = getWindow();
        // This local shadows the field mode, so the dialog mode is untouched. The text maps to 0-3
        // and unknown text leaves -1, which reaches the default branch; e.g. "adjustPan" gives 1
        // and SOFT_INPUT_ADJUST_PAN, while "AdjustPan" (case differs) gives
        // SOFT_INPUT_ADJUST_UNSPECIFIED.
        int mode = -1;
        switch (softInputMode) {
            case "adjustResize":
                mode = 0;
                break;
            case "adjustPan":
                mode = 1;
                break;
            case "adjustNothing":
                mode = 2;
                break;
            case "adjustUnspecified":
                mode = 3;
                break;
            default:
                break;
        }
        switch (mode) {
            case 0:
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                break;
            case 1:
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                break;
            case 2:
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                break;
            case 3:
            default:
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
                break;
        }
    }

    /**
     * 解析modal_position参数的值，设置窗口的位置
     */
    private void applyGravity(Bundle arg) {
        Object[] params = {arg};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 8399364)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 8399364);
            return;
        }
        // 获取并且保存position信息
        position = getPosition(arg);
        FrameLayout container = findViewById(R.id.mrn_container);
        // 控制容器的圆角
        container.setOutlineProvider(new RoundedOutlineProvider(position));
        container.setClipToOutline(true);
        // 设置窗口的对齐方式
        Window window = getWindow();
        if (window != null) {
            switch (position) {
                case GRAVITY_CENTER:
                    window.setGravity(Gravity.CENTER);
                    break;
                case GRAVITY_LEFT:
                    // START and END follow layout direction, so in a right-to-left layout
                    // GRAVITY_LEFT sits on the right.
                    window.setGravity(Gravity.START);
                    break;
                case GRAVITY_RIGHT:
                    window.setGravity(Gravity.END);
                    break;
                case GRAVITY_TOP:
                    window.setGravity(Gravity.TOP);
                    break;
                case GRAVITY_BOTTOM:
                default:
                    window.setGravity(Gravity.BOTTOM);
                    break;
            }
        }
    }

    /**
     * 解析modal_width参数和modal_height参数的值，设置窗口的宽高
     */
    private void applySize(Bundle arg, String defaultWidth, String defaultHeight) {
        Object[] params = {arg, defaultWidth, defaultHeight};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 2210765)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 2210765);
            return;
        }
        String modalWidth = defaultWidth;
        String modalHeight = defaultHeight;
        if (arg != null) {
            modalWidth = arg.getString("modal_width", defaultWidth);
            modalHeight = arg.getString("modal_height", defaultHeight);
        }
        int width = 0;
        int height = 0;
        // Screen size in pixels, the base for both full-size and 80% cases.
        int widthPixels = DisplayUtils.getScreenWidth(this);
        int heightPixels = DisplayUtils.getScreenHeight(this);

        // "match_parent" and "default" both mean full width, ignoring case.
        if (modalWidth.equalsIgnoreCase("match_parent") || modalWidth.equalsIgnoreCase("default")) {
            width = widthPixels;
        } else {
            try {
                // Other values are dp: "300.7" parses to 300.7, truncates to 300 dp, then dp2px
                // converts it; unparseable text leaves width at 0.
                width = DisplayUtils.dp2px(this, (int) (Double.parseDouble(modalWidth)));
            } catch (Exception ignore) {
            }
        }

        if (modalHeight.equalsIgnoreCase("match_parent")) {
            height = heightPixels;
        } else if (modalHeight.equalsIgnoreCase("default")) {
            // "default" height is 80% of the screen, e.g. 2000 px gives 1600 px; unparseable text
            // below leaves height at 0.
            height = (int) (heightPixels * 0.8);
        } else {
            try {
                height = DisplayUtils.dp2px(this, (int) (Double.parseDouble(modalHeight)));
            } catch (Exception ignore) {
            }
        }

        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    /**
     * 1.默认为半屏模式，全屏模式 DIALOG_MODE_FULL
     */
    public static int getMode(Bundle arg) {
        Object[] params = {arg};
        if (PatchProxy.isSupport(params, null, changeQuickRedirect, 5899586)) {
            return (Integer) PatchProxy.accessDispatch(params, null, changeQuickRedirect, 5899586);
        }
        if (arg == null) {
            return DIALOG_MODE_HALF;
        }
        // A missing Bundle, a missing key and an empty string all mean half-screen.
        String modeStr = arg.getString("modal_mode", "");
        if (TextUtils.isEmpty(modeStr)) {
            return DIALOG_MODE_HALF;
        }
        // Non-numeric text leaves 0, which is DIALOG_MODE_HALF; any number other than 0 or 1, e.g.
        // "2", also gives half-screen.
        int mode = 0;
        try {
            mode = Integer.parseInt(modeStr);
        } catch (Exception ignore) {
        }
        return (mode == DIALOG_MODE_HALF || mode == DIALOG_MODE_FULL) ? mode : DIALOG_MODE_HALF;
    }

    /**
     * 3.指定弹窗位置 - GRAVITY_*
     */
    public static int getPosition(@Nullable Bundle arg) {
        Object[] params = {arg};
        if (PatchProxy.isSupport(params, null, changeQuickRedirect, 10151828)) {
            return (Integer) PatchProxy.accessDispatch(params, null, changeQuickRedirect, 10151828);
        }
        if (arg == null) {
            return GRAVITY_BOTTOM;
        }
        String positionStr = arg.getString("modal_position", "");
        if (TextUtils.isEmpty(positionStr)) {
            return GRAVITY_BOTTOM;
        }
        // Non-numeric text keeps GRAVITY_BOTTOM; numbers are accepted only in 0..4, so "3" gives
        // GRAVITY_LEFT while "5" or "-1" gives GRAVITY_BOTTOM.
        int position = GRAVITY_BOTTOM;
        try {
            position = Integer.parseInt(positionStr);
        } catch (Exception ignore) {
        }
        return (position >= GRAVITY_CENTER && position <= GRAVITY_RIGHT) ? position : GRAVITY_BOTTOM;
    }

    /**
     * 2.默认非沉浸式，沉浸式 STATUS_IMMERSIVE
     */
    public static int getStatus(Bundle arg) {
        Object[] params = {arg};
        if (PatchProxy.isSupport(params, null, changeQuickRedirect, 10519737)) {
            return (Integer) PatchProxy.accessDispatch(params, null, changeQuickRedirect, 10519737);
        }
        if (arg == null) {
            return STATUS_DEFAULT;
        }
        String statusStr = arg.getString("modal_status", "");
        if (TextUtils.isEmpty(statusStr)) {
            return STATUS_DEFAULT;
        }
        // Non-numeric text leaves 0, STATUS_DEFAULT; only "1" turns on immersive, and e.g. "2"
        // falls back to STATUS_DEFAULT.
        int status = 0;
        try {
            status = Integer.parseInt(statusStr);
        } catch (Exception e) {
            new StringBuilder().append("getStatusBar ").append(e.getMessage());
        }
        return (status == STATUS_DEFAULT || status == STATUS_IMMERSIVE) ? status : STATUS_DEFAULT;
    }

    /**
     * 根据弹窗位置裁剪容器的圆角，贴住屏幕边缘的一侧不显示圆角
     */
    @RequiresApi(api= Build.VERSION_CODES.LOLLIPOP)
    private class RoundedOutlineProvider extends ViewOutlineProvider {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * A GRAVITY_* value telling which side of the container touches the screen edge.
         */
        public int cornerMode;
        /**
         * Fixed at 10 dp, converted to pixels once in the constructor through the enclosing
         * activity.
         */
        public int cornerRadius;

        public RoundedOutlineProvider(int cornerMode) {
            Object[] params = {RetailMrnModal.this, cornerMode};
            if (PatchProxy.isSupport(params, this, changeQuickRedirect, 7388337)) {
                PatchProxy.accessDispatch(params, this, changeQuickRedirect, 7388337);
                return;
            }
            this.cornerMode = cornerMode;
            this.cornerRadius = DisplayUtils.dp2px(RetailMrnModal.this, 10.0f);
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Object[] params = {view, outline};
            if (PatchProxy.isSupport(params, this, changeQuickRedirect, 8083950)) {
                PatchProxy.accessDispatch(params, this, changeQuickRedirect, 8083950);
                return;
            }
            // Each case pushes the outline past the screen-edge side by one radius, so the corners
            // on that side fall outside the view and are clipped away. E.g. bottom with a 30 px
            // radius on a 1080x1600 view gives the rect 0,0,1080,1630, so only the top corners
            // show rounded; center keeps all four.
            switch (cornerMode) {
                case RetailMrnModal.GRAVITY_TOP:
                    outline.setRoundRect(0, -cornerRadius, view.getWidth(), view.getHeight(), cornerRadius);
                    break;
                case RetailMrnModal.GRAVITY_LEFT:
                    outline.setRoundRect(-cornerRadius, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    break;
                case RetailMrnModal.GRAVITY_RIGHT:
                    outline.setRoundRect(0, 0, view.getWidth() + cornerRadius, view.getHeight(), cornerRadius);
                    break;
                case RetailMrnModal.GRAVITY_CENTER:
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                    break;
                case RetailMrnModal.GRAVITY_BOTTOM:
                default:
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + cornerRadius, cornerRadius);
                    break;
            }
        }
    }
}
