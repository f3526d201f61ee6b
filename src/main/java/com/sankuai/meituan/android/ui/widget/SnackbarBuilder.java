/*
 * Creates one Snackbar, lets fluent setters restyle its inflated layout and its snackbar_text
 * TextView, then show() routes it. An Application context, or showType 1 with the notification op
 * allowed, displays it as a Toast; anything else goes into SnackbarManager's current/next slots.
 * When init bails out, snackbar stays null and every method becomes a no-op that returns this.
 * Call order matters: setGravity replaces the layout params and drops earlier margins, and both
 * background-colour setters reset the corner radius to 6dp.
 */
package com.sankuai.meituan.android.ui.widget;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.retail.v.android.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings("UnusedReturnValue")
public class SnackbarBuilder {

    /**
     * Null when init returned early or found no parent; every method checks it before touching the
     * layout.
     */
    public Snackbar snackbar;

    public SnackbarBuilder(@NonNull Activity activity, CharSequence text, int duration) {
        // If the activity has no content view yet, findViewById returns null and init leaves
        // snackbar null.
        init(activity.findViewById(android.R.id.content), text, duration);
    }

    /**
     * 使用Activity创建
     *
     * @param activity act
     * @param text     Snackbar显示文字
     * @param duration Snackbar时长
     * @return Builder
     */
    public static SnackbarBuilder makeWithActivity(@NonNull Activity activity, CharSequence text, int duration) {
        return new SnackbarBuilder(activity, text, duration);
    }

    public SnackbarBuilder(@NonNull View view, CharSequence text, int duration) {
        init(view, text, duration);
    }

    /**
     * 使用View创建
     *
     * @param view     view
     * @param text     Snackbar显示文字
     * @param duration Snackbar时长
     * @return Builder
     */
    public static SnackbarBuilder makeWithView(View view, CharSequence text, int duration) {
        return new SnackbarBuilder(view, text, duration);
    }

    /**
     * 使用根View
     *
     * @return Builder
     */
    public final SnackbarBuilder useRootView() {
        // Re-picks the parent as the current parent's root view, so it only matters before show,
        // when MSG_SHOW adds the layout to snackbar.parent; the layout keeps the params generated
        // from the parent it was inflated against.
        if (snackbar != null) {
            snackbar.parent = Snackbar.findSuitableParent(snackbar.parent, true);
        }
        return this;
    }

    /**
     * 添加自定义View
     *
     * @param view 自定义View
     * @return Builder
     */
    public final SnackbarBuilder addCustomView(View view) {
        // Turns the bar into a vertical, horizontally centred column with the custom view at index
        // 0 above the text. The text gets top and bottom padding (setPaddingAt 1 and 3) and the
        // bar gets a minimum width.
        if (snackbar == null) {
            return this;
        }

        ViewGroup outerGroup = snackbar.layout;
        if (outerGroup instanceof SnackbarLayout) {
            View textView = outerGroup.findViewById(R.id.snackbar_text);
            // The cast relies on the text view sitting directly inside the LinearLayout-based
            // SnackbarLayout.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            outerGroup.setLayoutParams(linearLayoutParams);
            ((SnackbarLayout) outerGroup).setGravity(Gravity.CENTER_HORIZONTAL);
            // Through Snackbar.setGravity this replaces the bar's layout params again when the
            // parent is a FrameLayout, so margins set before addCustomView are lost.
            setGravity(Gravity.CENTER);
            ((SnackbarLayout) outerGroup).setOrientation(LinearLayout.VERTICAL);
        }

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin spaces the custom view from the top edge of the bar.
        linearLayoutParams.topMargin = view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_padding_vertical_mt);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setPaddingAt(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_message_icon_padding_mt), 1);
        setPaddingAt(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_padding_vertical_mt), 3);
        view.setLayoutParams(linearLayoutParams);
        snackbar.layout.setMinimumWidth(view.getContext().getResources().getDimensionPixelOffset(R.dimen.snackbar_design_icon_minwidth_mt));
        if (snackbar != null) {
            snackbar.layout.addView(view, 0);
        }
        return this;
    }

    /**
     * 获取Snackbar最外层View
     *
     * @return View
     */
    public final View getView() {
        if (snackbar != null) {
            return snackbar.layout;
        }
        return null;
    }

    /**
     * 初始化Builder
     */
    public final void init(View view, CharSequence text, int duration) {
        // Returns before anything else, so a repeated init with a null view or empty text keeps
        // the earlier snackbar.
        if (view == null || TextUtils.isEmpty(text)) {
            // 空白时，需要提前退出构建
            return;
        }
        snackbar = null;
        // Passing false prefers the content view, so the bar is added inside the activity's
        // content area rather than the window root.
        ViewGroup parent = Snackbar.findSuitableParent(view, false);
        if (parent == null) {
            snackbar = null;
        } else {
            snackbar = new Snackbar(parent);
            snackbar.layout.getMessageView().setText(text);
            snackbar.duration = duration;
        }
        if (snackbar != null) {
            // Gravity is set before any caller setter runs, so margins applied later through
            // setMargins2 survive unless setGravity or addCustomView is called afterwards.
            snackbar.setGravity(android.view.Gravity.CENTER);
        }
        // 默认圆角为6dp
        setCornerRadius(dpToPx(view.getContext(), 6));
    }

    /**
     * 设置边距
     *
     * @param left   左边距
     * @param top    上边距
     * @param right  右边距
     * @param bottom 下边距
     * @return SnackbarBuilder
     */
    /** The message shows on at most this many lines. */
    public final SnackbarBuilder setMaxLines(int lines) {
        if (snackbar != null) {
            ((TextView) snackbar.layout.findViewById(R.id.snackbar_text)).setMaxLines(lines);
        }
        return this;
    }

    /** The message is centred in the bar. */
    public final SnackbarBuilder centerText() {
        if (snackbar != null) {
            ((TextView) snackbar.layout.findViewById(R.id.snackbar_text)).setGravity(android.view.Gravity.CENTER);
        }
        return this;
    }

    public final SnackbarBuilder setMargins2(int left, int top, int right, int bottom) {
        if (snackbar == null) {
            return this;
        }
        // The params come from the parent at inflate time; a parent whose params carry no margins
        // makes this a no-op, and margins is not stored.
        if (!(snackbar.layout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return this;
        }
        snackbar.margins = new int[]{left, top, right, bottom};
        ViewGroup.LayoutParams layoutParams = snackbar.layout.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(left, top, right, bottom);
            snackbar.layout.setLayoutParams(layoutParams);
        }
        return this;
    }

    /**
     * 设置字体颜色
     *
     * @param color 颜色值
     * @return SnackbarBuilder
     */
    public final SnackbarBuilder setTextColor2(int color) {
        if (snackbar != null) {
            TextView v = snackbar.layout.findViewById(R.id.snackbar_text);
            v.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置背景色
     *
     * @param color 颜色
     * @return SnackbarBuilder
     */
    public final SnackbarBuilder setBackgroundColor(int color) {
        // View.setBackgroundColor leaves a plain ColorDrawable with square corners, so the radius
        // is reapplied, and any custom radius set earlier is reset to 6dp.
        if (snackbar != null) {
            snackbar.layout.setBackgroundColor(color);
            //圆角为6dp
            setCornerRadius(dpToPx(snackbar.layout.getContext(), 6));
        }
        return this;
    }

    /**
     * 设置背景色
     *
     * @param color 颜色(16进制颜色值)
     * @return SnackbarBuilder
     */
    public final SnackbarBuilder setBackgroundColorHex(final String color) {
        if (snackbar != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, for
            // example one without a leading '#' that is not a known colour name.
            snackbar.layout.setBackgroundColor(Color.parseColor(color));
            //圆角为6dp
            setCornerRadius(dpToPx(snackbar.layout.getContext(), 6));
        }
        return this;
    }

    public final SnackbarBuilder setGravity(int gravity) {
        if (snackbar != null) {
            // Affects the layout only when the parent is a FrameLayout, but the gravity is always
            // stored for showAsToast.
            snackbar.setGravity(gravity);
        }
        return this;
    }


    /**
     * 设置多行文字行高
     *
     * @param lineSpacing 行高
     * @return SnackbarBuilder
     */
    public final SnackbarBuilder setLineSpacing2(float lineSpacing) {
        if (snackbar != null) {
            TextView textView = snackbar.layout.findViewById(R.id.snackbar_text);
            // The value is extra spacing in pixels added to each line, with the multiplier left at
            // 1, not an absolute line height.
            textView.setLineSpacing(lineSpacing, 1f);
        }
        return this;
    }

    /**
     * 设置字体大小
     *
     * @return SnackbarBuilder
     */
    public final SnackbarBuilder setSmallTextSize() {
        if (snackbar != null) {
            TextView v = snackbar.layout.findViewById(R.id.snackbar_text);
            // TextView.setTextSize(float) uses sp, so this is 14sp.
            v.setTextSize(14);
        }
        return this;
    }

    /**
     * 设置内边距
     *
     * @return SnackbarBuilder
     */
    public final SnackbarBuilder setDefaultPadding() {
        if (snackbar != null) {
            final TextView textView = snackbar.layout.findViewById(R.id.snackbar_text);
            // 40 is raw pixels, not dp, so the visual size varies with screen density.
            final int top = 40;
            final int bottom = 40;
            // Compound padding includes room for any compound drawables, so with a drawable on the
            // left or right the horizontal padding grows by that drawable's space.
            textView.setPadding(
                    textView.getCompoundPaddingLeft(), top,
                    textView.getCompoundPaddingRight(), bottom);
        }
        return this;
    }

    /**
     * 设置圆角
     *
     * @param radius 圆角半径
     * @return SnackbarBuilder
     */
    public final SnackbarBuilder setCornerRadius(float radius) {
        // A GradientDrawable background is reshaped in place, and a ColorDrawable is swapped for a
        // GradientDrawable of the same colour. Any other background, null included, becomes a
        // GradientDrawable with no colour set. A radius of zero or less is clamped to 0.
        if (snackbar != null) {
            Drawable drawable = snackbar.layout.getBackground();
            GradientDrawable gradientDrawable = new GradientDrawable();
            if (drawable instanceof GradientDrawable) {
                gradientDrawable = (GradientDrawable) drawable;
            } else if (drawable instanceof ColorDrawable) {
                gradientDrawable.setColor(((ColorDrawable) drawable).getColor());
            }

            if (gradientDrawable != null) {
                gradientDrawable.setCornerRadius(radius <= 0 ? 0 : radius);
                snackbar.layout.setBackground(gradientDrawable);
            }
        }
        return this;
    }

    /**
     * 展示Snackbar
     */
    public void show() {
        // Routing order: no snackbar does nothing, an Application context gives a toast, showType
        // 1 with the notification op allowed gives a toast, and everything else is queued in the
        // manager.
        if (snackbar == null) {
            return;
        }
        if (snackbar.context instanceof Application) {
            snackbar.showAsToast();
            return;
        }
        if (snackbar.showType == 1) {
            // 判断是否有通知栏权限
            Context context = snackbar.context;
            boolean result = false;
            // Reflection reads the OP_POST_NOTIFICATION code and calls checkOpNoThrow with it. Any
            // exception is caught and leaves result false, so the snackbar falls back to the
            // manager queue instead of a toast.
            AppOpsManager systemService = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String appPkgName = context.getApplicationContext().getPackageName();
            int code;
            Class appOpsClazz;
            try {
                appOpsClazz = Class.forName(AppOpsManager.class.getName());
                Method checkOpMethod = appOpsClazz.getMethod("checkOpNoThrow",
                        int.class, int.class, String.class);
                Field fieldValue = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");
                // For a static field, Field.get ignores its argument.
                Integer value = (Integer) fieldValue.get(Integer.class);
                Object invoke = checkOpMethod.invoke(systemService, value, applicationInfo.uid, appPkgName);
                code = (int) invoke;
                if (code == AppOpsManager.MODE_ALLOWED) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result) {
                snackbar.showAsToast();
                return;
            }
        }
        SnackbarManager manager = SnackbarManager.getInstance();
        int duration = snackbar.duration;
        SnackbarManager.Callback2 callback = snackbar.callback;
        synchronized (manager.lock) {
            // A snackbar already on screen is not shown again: its duration is updated and its
            // timer restarts from now.
            if (manager.isCurrent(callback)) {
                manager.current.duration = duration;
                // 这里需要手动清除掉延时消失的任务
                manager.handler.removeCallbacksAndMessages(manager.current);
                manager.scheduleTimeout(manager.current);
                return;
            }
            if (manager.isNext(callback)) {
                manager.next.duration = duration;
            } else {
                // A new record replaces whatever was queued, so an earlier waiting snackbar is
                // dropped without being dismissed.
                manager.next = new SnackbarManager.SnackbarRecord(duration, callback);
            }
            // If the current callback is alive, dismissRecord posts its MSG_DISMISS and that
            // dismiss2 later calls showNext. With no current record, or one whose callback was
            // collected, the queued one is shown at once. Example: A is current and B.show() runs,
            // so next becomes B and A is dismissed; A.dismiss2 promotes B, whose MSG_SHOW adds the
            // layout and, once it is laid out, schedules B's timeout.
            if (manager.current == null || !manager.dismissRecord(manager.current)) {
                manager.current = null;
                manager.showNext();
            }
        }
    }

    /**
     * 手动关闭Snackbar
     */
    public final SnackbarBuilder dismissNow() {
        if (snackbar != null) {
            SnackbarManager manager = SnackbarManager.getInstance();
            SnackbarManager.Callback2 callback = snackbar.callback;
            synchronized (manager.lock) {
                // For the current record, MSG_DISMISS leads to dismiss2, which frees the slot and
                // promotes the queued snackbar.
                if (manager.isCurrent(callback)) {
                    manager.dismissRecord(manager.current);
                } else if (manager.isNext(callback)) {
                    manager.dismissRecord(manager.next);
                }
            }
        }
        return this;
    }

    /**
     * 设置文字内边距
     *
     * @param paddingAt 边距
     * @param direct    方向：1 上，2 左，3 下，4 右
     */
    public final void setPaddingAt(int paddingAt, int direct) {
        // Padding goes on the message TextView only; a direct value outside 1 to 4 changes
        // nothing.
        if (snackbar == null) {
            return;
        }
        View textView = snackbar.layout.findViewById(R.id.snackbar_text);

        switch (direct) {
            case 2:
                textView.setPadding(paddingAt, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
                break;
            case 1:
                textView.setPadding(textView.getPaddingLeft(), paddingAt, textView.getPaddingRight(), textView.getPaddingBottom());
                break;
            case 4:
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), paddingAt, textView.getPaddingBottom());
                break;
            case 3:
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), paddingAt);
                break;
            default:
                break;
        }

    }

    public final SnackbarBuilder setShowType(@Snackbar.ShowType int type) {
        if (snackbar != null) {
            // Takes effect only if set before show, which reads it; 1 selects the
            // notification-permission check.
            snackbar.showType = type;
        }
        return this;
    }

    public static int dpToPx(@NonNull final Context context, final float dp) {
        // The result is truncated toward zero, so 6dp at density 2.75 is 16.5 and gives 16 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

}
