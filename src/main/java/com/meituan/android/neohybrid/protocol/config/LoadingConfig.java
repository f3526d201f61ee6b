/*
 * Holds loading indicator settings: visibility, style, maximum duration, text, the toast and
 * action used after the timeout, and mask visibility. The inherited parse fills them from JSON
 * through their @Bean keys, and the field initializers act as defaults when a key is absent.
 * writeToParcel and the Parcel constructor carry the settings across parcels and must keep the
 * same field order.
 */
package com.meituan.android.neohybrid.protocol.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Keep;

/**
 * <pre>
 * 设计：支持loading配置
 *
 * 实现：LoadingConfig
 * </pre>
 */
@Keep
public class LoadingConfig extends BasePluginConfig {

    //  ✅ 是否需要显示loading,默认显示loading
    @Bean(value = "loading_visible", defNumBool = 1)
    private boolean loadingVisible = true;
    //  ✅ loading样式
    @Bean("loading_type")
    private String loadingType = "loading_default";

    //  ✅ loading最大时长
    @Bean("loading_duration")
    private long loadingDuration = 12000;

    //  ✅ loading提示语
    @Bean("loading_text")
    private String loadingText = "";

    //  ✅ loading超时隐藏后的提示
    @Bean("loading_timeout_hidden_toast")
    private String loadingTimeoutHiddenToast = "";

    //   ✅ loading时长结束后执行的操作
    @Bean("loading_timeout_action")
    private String loadingTimeoutAction = "";

    //  ✅ 遮罩层是否显示
    @Bean(value = "loading_container_visible", defNumBool = 0)
    private boolean  loadingContainerVisible = false;

    public LoadingConfig() {

    }

    public boolean isLoadingVisible() {
        return loadingVisible;
    }

    public long getLoadingDuration() {
        return loadingDuration;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public String getLoadingTimeoutHiddenToast() {
        return loadingTimeoutHiddenToast;
    }

    public String getLoadingTimeoutAction() {
        return loadingTimeoutAction;
    }

    public String getLoadingType() {
        return loadingType;
    }

    /**
     * Returns a View visibility constant, not a boolean; false gives INVISIBLE, so the mask keeps
     * its layout space.
     */
    public int isLoadingContainerVisible() {
        return loadingContainerVisible ? View.VISIBLE : View.INVISIBLE;
    }

    //  ✅ parcable相关
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as one byte, 1 or 0, and read back as true for any non-zero byte. The
        // order here must match the Parcel constructor, or the fields shift into each other.
        dest.writeByte(this.loadingVisible ? (byte) 1 : (byte) 0);
        dest.writeString(this.loadingType);
        dest.writeLong(this.loadingDuration);
        dest.writeString(this.loadingText);
        dest.writeString(this.loadingTimeoutHiddenToast);
        dest.writeString(this.loadingTimeoutAction);
        dest.writeByte(this.loadingContainerVisible ? (byte) 1 : (byte) 0);
    }

    /**
     * Field initializers run first and are then overwritten in the same order writeToParcel used.
     */
    public LoadingConfig(Parcel in) {
        this.loadingVisible = in.readByte() != 0;
        this.loadingType = in.readString();
        this.loadingDuration = in.readLong();
        this.loadingText = in.readString();
        this.loadingTimeoutHiddenToast = in.readString();
        this.loadingTimeoutAction = in.readString();
        this.loadingContainerVisible = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<LoadingConfig> CREATOR = new Parcelable.Creator<LoadingConfig>() {
        @Override
        public LoadingConfig createFromParcel(Parcel source) {
            return new LoadingConfig(source);
        }

        @Override
        public LoadingConfig[] newArray(int size) {
            return new LoadingConfig[size];
        }
    };
}
