/*
 * Parcelable payload of a router, made of its type string and a Bundle of business data. Instances
 * come from create(), which sets only the type, or from builder(), whose build() merges
 * defaultData into the business Bundle. Only routerType and businessData cross a parcel, and they
 * are written and read in that order.
 */
package com.meituan.android.payrouter.remake.router.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;

@Keep
public class RouterData implements Parcelable {
    public static final Creator<RouterData> CREATOR = new Creator<RouterData>() {
        public final RouterData createFromParcel(Parcel src) {
            return new RouterData(src);
        }

        public final RouterData[] newArray(int n) {
            return new RouterData[n];
        }
    };
    private Bundle businessData;
    private DecisionResult finalDecisionResult;
    private String finalProductData;
    private String routerType;

    public static RouterDataBuilder builder(String routerType) {
        RouterDataBuilder builder = new RouterDataBuilder();
        builder.routerType = routerType;
        return builder;
    }

    public static RouterData create(String routerType) {
        RouterData data = new RouterData();
        data.setRouterType(routerType);
        return data;
    }

    public RouterData() {
    }

    /**
     * Creates the Bundle on first use, so callers can put values without a null check; a parcel
     * that carried a null Bundle also leaves the field null until this runs.
     */
    public Bundle businessData() {
        if (this.businessData == null) {
            this.businessData = new Bundle();
        }
        return this.businessData;
    }

    public int describeContents() {
        return 0;
    }

    public String getRouterType() {
        return this.routerType;
    }

    public void setRouterType(String routerType) {
        this.routerType = routerType;
    }

    public void writeToParcel(Parcel dst, int flags) {
        dst.writeString(this.routerType);
        dst.writeBundle(this.businessData);
    }

    public RouterData(Parcel src) {
        this.routerType = src.readString();
        // The class's own loader lets values of app classes inside the Bundle be unparceled.
        this.businessData = src.readBundle(getClass().getClassLoader());
    }

    public static final class RouterDataBuilder {
        public Bundle businessData = new Bundle();
        public Bundle defaultData = new Bundle();
        public String routerType;

        /**
         * When businessData was set to null, defaultData becomes the data; otherwise defaultData
         * is copied in with putAll, so a key present in both keeps the default's value. The Bundle
         * is not copied: the one given to setBusinessData, with defaults added, is the one the
         * RouterData holds.
         */
        public final RouterData build() {
            RouterData data = new RouterData();
            data.routerType = this.routerType;
            if (this.businessData == null) {
                this.businessData = this.defaultData;
            } else {
                this.businessData.putAll(this.defaultData);
            }
            data.businessData = this.businessData;
            return data;
        }

        public final RouterDataBuilder setBusinessData(Bundle data) {
            this.businessData = data;
            return this;
        }
    }
}
