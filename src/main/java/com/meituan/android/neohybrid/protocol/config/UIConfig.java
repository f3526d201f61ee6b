/*
 * Holds three page-appearance flags: no swipe back, push animation and a transparent background.
 * Each is declared with a @Bean key that equals one of the public constants and defaults to false.
 * The flags travel through a Parcel as three bytes, with 1 meaning true.
 */
package com.meituan.android.neohybrid.protocol.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class UIConfig extends BasePluginConfig {
    public static final String NO_SWIPE_BACK = "no_swipe_back";
    public static final String PUSH_ANIMATION = "push_animation";
    public static final String TRANSPARENT = "transparent";


    // Activity不支持左滑退出页面
    @Bean(value = "no_swipe_back", defNumBool = 0)
    private boolean noSwipeBack = false;

    // 页面右弹
    @Bean(value = "push_animation", defNumBool = 0)
    private boolean pushAnimation = false;

    // Activity背景透明
    @Bean(value = "transparent", defNumBool = 0)
    private boolean transparent = false;

    public UIConfig() { }

    /**
     * Reads in the order transparent, noSwipeBack, pushAnimation, not the declaration order. It
     * must match writeToParcel exactly, or the flags swap.
     */
    public UIConfig(Parcel in) {
        transparent = in.readByte() != 0;
        noSwipeBack = in.readByte() != 0;
        pushAnimation = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UIConfig> CREATOR = new Parcelable.Creator<UIConfig>() {
        @Override
        public UIConfig createFromParcel(Parcel in) {
            return new UIConfig(in);
        }

        @Override
        public UIConfig[] newArray(int size) {
            return new UIConfig[size];
        }
    };

    public boolean isNoSwipeBack() {
        return noSwipeBack;
    }

    public boolean isPushAnimation() {
        return pushAnimation;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setNoSwipeBack(boolean noSwipeBack) {
        this.noSwipeBack = noSwipeBack;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; any nonzero byte reads back as true.
        dest.writeByte((byte) (transparent ? 1 : 0));
        dest.writeByte((byte) (noSwipeBack ? 1 : 0));
        dest.writeByte((byte) (pushAnimation ? 1 : 0));
    }
}
