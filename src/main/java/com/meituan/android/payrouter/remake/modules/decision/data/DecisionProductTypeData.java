/*
 * Holds one product type's decision entry: the adapter type picked first and an ordered list of
 * fallback adapter types, filled from JSON whose keys match the serialized names. DecisionManager
 * reads decisionType in decideOriginProduct. In findDowngradeResult it walks downgradeList from
 * front to back and takes the first adapter not yet in the trace, so list order is priority order.
 * The Parcel constructor reads the two fields in the order writeToParcel writes them.
 */
package com.meituan.android.payrouter.remake.modules.decision.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 产品类型对应的决策类型和降级列表
 */
@Keep
public class DecisionProductTypeData implements Parcelable {
    public static final Parcelable.Creator<DecisionProductTypeData> CREATOR = new Parcelable.Creator<DecisionProductTypeData>() {
        @Override
        public DecisionProductTypeData createFromParcel(Parcel source) {
            return new DecisionProductTypeData(source);
        }

        @Override
        public DecisionProductTypeData[] newArray(int size) {
            return new DecisionProductTypeData[size];
        }
    };
    //决策类型
    @SerializedName("decisionType")
    private String decisionType;
    //降级类型列表
    @SerializedName("downgradeList")
    private List<String> downgradeList;

    public DecisionProductTypeData(Parcel in) {
        this.decisionType = in.readString();
        // The string list is read back in the same form writeStringList wrote it.
        this.downgradeList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.decisionType);
        dest.writeStringList(this.downgradeList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDecisionType() {
        return this.decisionType;
    }

    public List<String> getDowngradeList() {
        return this.downgradeList;
    }

    public void setDecisionType(String decisionType) {
        this.decisionType = decisionType;
    }

    public void setDowngradeList(List<String> downgradeList) {
        this.downgradeList = downgradeList;
    }
}
