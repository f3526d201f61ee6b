/*
 * Describes a downgrade request: an optional target product type, an optional adapter type, a
 * Bundle of extras and a flag for requests made by business code. isValid needs only a non-empty
 * product type. DecisionManager therefore reads a request without a product as "next fallback for
 * the current product", and one without an adapter as "search this product's list". Free-form text
 * travels in the extras under the downgrade_info key. The business flag is neither parceled nor
 * copied by the copy constructor, so it reads false after either.
 */
package com.meituan.android.payrouter.remake.modules.decision.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * 降级决策需要的数据
 */
@Keep
public class DowngradeData implements Parcelable {
    private static final String DOWNGRADE_INFO = "downgrade_info";
    public static final Creator<DowngradeData> CREATOR = new Creator<DowngradeData>() {
        @Override
        public DowngradeData createFromParcel(Parcel source) {
            return new DowngradeData(source);
        }

        @Override
        public DowngradeData[] newArray(int size) {
            return new DowngradeData[size];
        }
    };
    //目标降级产品类型
    private String destProductType;
    //目标降级适配类型
    private String destAdapterType;
    //额外降级数据
    private Bundle downgradeExtras;
    //该降级数据是否来自于业务自己
    private transient boolean fromBusiness;

    public DowngradeData() {
    }

    public DowngradeData(DowngradeData downgradeData) {
        // A null source gives an empty instance, and the extras Bundle is shared with the source,
        // not copied.
        if (downgradeData != null) {
            this.destProductType = downgradeData.getDestProductType();
            this.destAdapterType = downgradeData.getDestAdapterType();
            this.downgradeExtras = downgradeData.getDowngradeExtras();
        }

    }

    public static DowngradeData create(String destProductType) {
        return create(destProductType, null, null);
    }

    public static DowngradeData create(String destProductType, String destAdapterType) {
        return create(destProductType, destAdapterType, null);
    }

    public static DowngradeData create(String destProductType, String destAdapterType, String downgradeInfo) {
        DowngradeData downgradeData = new DowngradeData();
        downgradeData.setDestProductType(destProductType);
        downgradeData.setDestAdapterType(destAdapterType);
        // A null or empty info leaves the extras null, and getDowngradeInfo then returns an empty
        // string.
        if (!TextUtils.isEmpty(downgradeInfo)) {
            Bundle downgradeExtras = new Bundle();
            downgradeExtras.putString("downgrade_info", downgradeInfo);
            downgradeData.setDowngradeExtras(downgradeExtras);
        }
        return downgradeData;
    }

    public static boolean isValid(DowngradeData downgradeData) {
        return downgradeData != null && !TextUtils.isEmpty(downgradeData.getDestProductType());
    }

    public static DowngradeData wrapDowngradeDataFromBusiness(DowngradeData downgradeData) {
        // A null request becomes an empty one. isValid rejects it, so handleDowngrade falls back
        // from the current product while still keeping the business flag.
        if (downgradeData == null) {
            downgradeData = new DowngradeData();
        }
        downgradeData.setFromBusiness(true);
        return downgradeData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.destProductType);
        dest.writeString(this.destAdapterType);
        dest.writeBundle(this.downgradeExtras);
    }

    public DowngradeData(Parcel in) {
        this.destProductType = in.readString();
        this.destAdapterType = in.readString();
        // Fields are read in the order writeToParcel writes them, and the Bundle uses this class's
        // loader.
        this.downgradeExtras = in.readBundle(this.getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDestAdapterType() {
        return this.destAdapterType;
    }

    public String getDestProductType() {
        return this.destProductType;
    }

    public Bundle getDowngradeExtras() {
        return this.downgradeExtras;
    }

    public String getDowngradeInfo() {
        // Returns an empty string, not null, when there are no extras or no info entry in them.
        return this.downgradeExtras != null ? this.downgradeExtras.getString("downgrade_info", "") : "";
    }

    public boolean isFromBusiness() {
        return this.fromBusiness;
    }

    public void setDestAdapterType(String destAdapterType) {
        this.destAdapterType = destAdapterType;
    }

    public void setDestProductType(String destProductType) {
        this.destProductType = destProductType;
    }

    public void setDowngradeExtras(Bundle downgradeExtras) {
        this.downgradeExtras = downgradeExtras;
    }

    public void setFromBusiness(boolean fromBusiness) {
        this.fromBusiness = fromBusiness;
    }
}
