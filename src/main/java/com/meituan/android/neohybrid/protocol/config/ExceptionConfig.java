/*
 * Carries a single downgrade URL as a Parcelable config, tagged with the key downgrade_url;
 * CREATOR rebuilds it from a parcel through the protected constructor, which reads back the one
 * string writeToParcel writes.
 */
package com.meituan.android.neohybrid.protocol.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ExceptionConfig extends BasePluginConfig{
    public static final Parcelable.Creator<ExceptionConfig> CREATOR = new Parcelable.Creator<ExceptionConfig>() {
        @Override
        public ExceptionConfig createFromParcel(Parcel in) {
            return new ExceptionConfig(in);
        }

        @Override
        public ExceptionConfig[] newArray(int size) {
            return new ExceptionConfig[size];
        }
    };

    @Bean("downgrade_url")
    private String downgradeUrl = "";

    public ExceptionConfig() {
    }

    /**
     * Reads in the same order writeToParcel writes, so any added field must be written and read at
     * matching positions.
     */
    protected ExceptionConfig(Parcel in) {
        downgradeUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downgradeUrl);
    }

    public String getDowngradeUrl() {
        return downgradeUrl;
    }
}
