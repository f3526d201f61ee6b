/*
 * Holds the NSF settings: URL, params, headers and response text, each read from JSON by the
 * inherited parse through its @Bean key. writeToParcel and the Parcel constructor copy the same
 * four strings in the same order.
 */
package com.meituan.android.neohybrid.protocol.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * <pre>
 * 设计：NSF 配置插件
 *
 * 实现：NSFConfig
 * </pre>
 */
@Keep
public class NSFConfig extends BasePluginConfig {

    @Bean(value = "nsf_url")
    private String nsf = "";
    //nsf参数
    @Bean("nsf_params")
    private String nsfParams = "";

    /**
     * Has no initializer, so it stays null unless the content supplies the key; a null survives
     * the parcel round trip.
     */
    @Bean("nsf_headers")
    private String nsfHeaders;

    @Bean("nsf_response")
    private String nsfResponse;

    public NSFConfig() {

    }

    public final String getNsf() {
        return nsf;
    }

    public final String getNsfParams() {
        return nsfParams;
    }

    public final String getNsfHeaders() {
        return nsfHeaders;
    }

    public final String getNsfResponse() {
        return nsfResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, or the strings land in the wrong fields.
        dest.writeString(this.nsf);
        dest.writeString(this.nsfParams);
        dest.writeString(this.nsfHeaders);
        dest.writeString(this.nsfResponse);
    }

    public NSFConfig(Parcel in) {
        this.nsf = in.readString();
        this.nsfParams = in.readString();
        this.nsfHeaders = in.readString();
        this.nsfResponse = in.readString();
    }

    public static final Parcelable.Creator<NSFConfig> CREATOR = new Parcelable.Creator<NSFConfig>() {
        @Override
        public NSFConfig createFromParcel(Parcel source) {
            return new NSFConfig(source);
        }

        @Override
        public NSFConfig[] newArray(int size) {
            return new NSFConfig[size];
        }
    };
}
