/*
 * Config for the knb plugin whose ignore_urls set picks the loaded pages KNBWebCompatImpl leaves
 * out of its finish handling; a URL matches only if, with query and fragment removed, it equals an
 * entry exactly.
 */
package com.meituan.android.neohybrid.kernel.webview.config;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.Bean;

import java.util.HashSet;
import java.util.Set;

@Keep
public class KNBConfig extends BasePluginConfig {

    @Bean("ignore_urls")
    private Set<String> ignoreUrls;

    public KNBConfig() {
    }

    /**
     * A null set reads as a new empty set, so callers never get null.
     */
    public Set<String> getIgnoreUrls() {
        if (this.ignoreUrls == null) {
            return new HashSet<>();
        }
        return ignoreUrls;
    }

    public boolean isIgnoreUrls(String currentURL) {
        if (getIgnoreUrls().isEmpty()) {
            return false;
        }
        Uri.Builder uriBuilder = Uri.parse(currentURL).buildUpon();

        uriBuilder.query(null);

        currentURL = uriBuilder.build().toString();

        if (currentURL.contains("#")) {
            currentURL = currentURL.split("#")[0];
        }

        return getIgnoreUrls().contains(currentURL);
    }

    public KNBConfig(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    public static final Parcelable.Creator<KNBConfig> CREATOR = new Parcelable.Creator<KNBConfig>() {
        @Override
        public KNBConfig createFromParcel(Parcel source) {
            return new KNBConfig(source);
        }

        @Override
        public KNBConfig[] newArray(int size) {
            return new KNBConfig[size];
        }
    };
}
