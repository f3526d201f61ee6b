/*
 * Holds one shared set of screen metrics and the width and height factors that AutoFitHelper uses
 * to scale XML pixel values to the current screen. init must run before scaling. Until it does,
 * both factors are 0 and the scale methods return their input unchanged.
 */
package com.meituan.android.paybase.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

/**
 * [根据屏幕尺寸计算宽高缩放比例]
 */
public final class ScreenAdapter {

    public int screenWidth = 0;
    public int screenHeight = 0;
    public float density = 0;
    public float widthScale;
    public float heightScale;
    public boolean initialized = false;

    /**
     * Created lazily by getInstance and shared by every helper and layout.
     */
    public static ScreenAdapter instance;

    //单例模式·懒汉方式
    @MTPaySuppressFBWarnings(value = "LI_LAZY_INIT_STATIC")
    public static ScreenAdapter getInstance() {
        if (instance == null) {
            instance = new ScreenAdapter();
        }
        return instance;
    }

    /**
     * 提供LayoutParams对应的AutoFitHelper
     */
    public interface HelperProvider {
        public AutoFitHelper getHelper();
    }

    /**
     * 初始化所有参数
     */
    public final void init(Context context) {
        if (context == null) {
            return;
        }
        //只加载一次
        if (!initialized) {
            // Only the first call with a non-null context reads the display; later calls return at
            // once and keep these metrics.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            density = metrics.density;
            initialized = true;
            //按750*1334的基准尺寸计算宽高缩放比例
            if (density > 0) {
                // Example: 1080x1920px at density 3 gives widthScale 2/3*1080/750 = 0.96 and
                // heightScale about 0.96. A 100dp width reads as 300px and scales to 288px, 26.7%
                // of the width, the same share 200px takes of 750. If density is 0, the factors
                // stay 0 while initialized is already true.
                widthScale = 2f / density * screenWidth / 750;
                heightScale = 2f / density * screenHeight / 1334;
            }
        }
    }

    public final float getDensity() {
        return density;
    }

    /**
     * 根据View的不同LayoutParams定制不同的缩放规则
     */
    public final void adaptView(View view) {
        if (view == null) {
            return;
        }
        // Only views whose params carry an AutoFitHelper are changed; other views are left as they
        // are.
        if (view.getLayoutParams() instanceof HelperProvider) {
            ((HelperProvider) view.getLayoutParams()).getHelper().applyToView(view);
        }
    }

    /**
     * 对字体大小单独做适配逻辑
     */
    public final float scaleFloat(float origin) {
        float scoreFloat = origin;
        // Unlike the integer methods, no minimum is enforced here, so small sizes may scale toward
        // 0.
        if (screenHeight > 0 && heightScale > 0) {
            scoreFloat *= heightScale;
        }
        return scoreFloat;
    }

    /**
     * 对高度单独做适配逻辑
     */
    public final int scaleHeight(int origin) {
        float score = origin;
        if (screenHeight > 0 && heightScale > 0) {
            score *= heightScale;
        }
        // A non-zero value never scales to 0. scaleHeight(1) at heightScale 0.3 gives 0.3, which
        // truncates to 0, so it is set to 1 (or -1 for negative input) before rounding.
        if (origin > 0 && (int) score == 0) {
            score = 1;
        } else if (origin < 0 && (int) score == 0) {
            score = -1;
        }
        return Math.round(score);
    }

    /**
     * 对宽度单独做适配逻辑
     */
    public final int scaleWidth(int origin) {
        float score = origin;
        if (screenWidth > 0 && widthScale > 0) {
            score *= widthScale;
        }
        // The same non-zero floor as scaleHeight, using the width factor.
        if (origin > 0 && (int) score == 0) {
            score = 1;
        } else if (origin < 0 && (int) score == 0) {
            score = -1;
        }
        return Math.round(score);
    }
}
