/*
 * A frame holding two stacked TextViews that shows one time string and changes it by sliding the
 * old text down one digit height while the new text slides in from above. currentTime and nextTime
 * swap roles after each animated change, so currentTime always refers to the view that ends up on
 * screen. The firstDisplay flag is true after construction or after setFirstDisplayTime(true), and
 * it makes the next flipTo set the text directly with no animation. A flipTo with the text already
 * shown does nothing.
 */
package com.meituan.retail.c.android.newhome.componentsb.tile.seckill;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TileTimeFlipperView extends FrameLayout {

    public static ChangeQuickRedirect patchRedirect;
    // 当前显示的时间。初始化时是currentTime，但是经过一次切换后，会变为nextTime
    private TextView currentTime;
    // 将要显示的时间。初始化时是nextTime，但是经过一次切换后，会变为currentTime
    private TextView nextTime;
    // 将View的高度为数字的高度。即执行翻转动画时，需要下移多少高度
    private float digitHeight;
    /**
     * When true, the next flipTo writes its text without animating and clears the flag.
     */
    private boolean firstDisplay;

    static {
        PaladinEntry.record("5d483fe75568cfaf6d34d2cc5d51017e");
    }

    public TileTimeFlipperView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Object[] args = {context, attrs, Integer.valueOf(defStyleAttr)};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "b735e75440179902974e7dc930615ee1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "b735e75440179902974e7dc930615ee1");
            return;
        }
        // Set before initView, so the first value shown after construction never animates.
        firstDisplay = true;
        initView(context);
    }

    public TileTimeFlipperView(@NonNull Context context) {
        // Chains to the two-argument constructor and then to the three-argument one, where the
        // flag is set and the views are inflated.
        this(context, null);
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "15b13853827aee94c4a384b0bd901ee5", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "15b13853827aee94c4a384b0bd901ee5");
            return;
        }
    }

    public TileTimeFlipperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        Object[] args = {context, attrs};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "b9bb3dc4d65e33fd2c1c3d9e8ed37e78", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "b9bb3dc4d65e33fd2c1c3d9e8ed37e78");
            return;
        }
    }

    private void initView(Context context) {
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "bc3dbbd1b690201466e9310446bc1ae6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "bc3dbbd1b690201466e9310446bc1ae6");
            return;
        }
        inflate(context, PaladinEntry.trace(R.layout.maicai_home_view_tile_timer_flipper), this);
        bindViews();
        // Read in pixels from a dimension resource, so the slide distance follows that resource
        // rather than the measured text height.
        digitHeight = getResources().getDimension(R.dimen.maicai_home_sec_kill_count_down_timer_height);
    }


    private void bindViews() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "dbeaad3a922fdc65961a298b99b34a2b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "dbeaad3a922fdc65961a298b99b34a2b");
            return;
        }
        // Both TextViews get the same typeface, so the two views look identical as they swap
        // roles.
        Typeface magpieTypeface = AppConfig.getTypeface();

        currentTime = (TextView) findViewById(R.id.tv_current_time);
        currentTime.setTypeface(magpieTypeface);
        nextTime = (TextView) findViewById(R.id.tv_next_time);
        nextTime.setTypeface(magpieTypeface);
    }

    public void flipTo(@NonNull String time) {
        Object[] args = {time};
        if (PatchProxy.isSupport(args, this, patchRedirect, false, "72f3bf1ccea169b02040d874b033631f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, patchRedirect, false, "72f3bf1ccea169b02040d874b033631f");
            return;
        }
        if (firstDisplay) {
            // 首次切换，无需进行动画
            firstDisplay = false;
            // Only currentTime is written; nextTime keeps its old text until the next animated
            // change overwrites it.
            currentTime.setText(time);
            return;
        }

        // 与当前时间戳相同，无需切换
        if (TextUtils.equals(currentTime.getText(), time)) {
            return;
        }

        nextTime.setText(time);

        // 执行动画切换。
        ObjectAnimator upAnimator = ObjectAnimator.ofFloat(currentTime, "translationY", 0, digitHeight);
        ObjectAnimator downAnimator = ObjectAnimator.ofFloat(nextTime, "translationY", -digitHeight, 0);

        AnimatorSet flipSet = new AnimatorSet();
        flipSet.play(upAnimator).with(downAnimator);
        flipSet.setDuration(200L);
        flipSet.start();

        // 将nextView设置为下次动画时使用的currentTimeTx
        TextView temp = currentTime;
        currentTime = nextTime;
        nextTime = temp;
    }

    /**
     * Takes effect at the next flipTo; the countdown view sets it to true on all three flippers
     * when it enters countdown mode.
     */
    public void setFirstDisplayTime(boolean firstDisplay) {
        this.firstDisplay = firstDisplay;
    }
}
