/*
 * Carries the outcome of a route: a numeric code, a message, an optional result Intent and an
 * optional extras Bundle. Results are built through newResult, classified by code range, flattened
 * into a map for reporting, and passed between components as a Parcelable whose read order mirrors
 * its write order.
 */
package com.meituan.android.payrouter.remake.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.MapBuilders;

import java.util.Map;

@Keep
public class RouterResult implements Parcelable {

    public static final String DATA_EXTRA_JSON = "router_extra_json";

    private int code;
    private String message;
    private Intent data;
    private Bundle extras;

    public RouterResult() {
    }

    public static RouterResult newResult(int resultCode, String message, Intent data) {
        RouterResult result = new RouterResult();
        result.code = resultCode;
        result.message = message;
        result.data = data;

        return result;
    }

    public static RouterResult newResult(int resultCode, String message) {
        return newResult(resultCode, message, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Intent getData() {
        return data;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Only exactly 200 counts as success, so other 2xx and any 3xx codes are neither success, fail
     * nor cancel.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    /**
     * Because 200 is neither fail nor cancel, this is true for every code of 400 and above: 404 is
     * error and cancel, 10010400 is error and fail, and 302 is none of them.
     */
    public boolean isError() {
        return !isSuccess() && (isFail() || isCancel());
    }

    public boolean isFail() {
        return code >= 500;
    }

    public boolean isCancel() {
        return code >= 400 && code < 500;
    }

    @NonNull
    @Override
    public String toString() {
        // Serialises the whole object, including the Intent and the Bundle, through the Gson
        // instance from GsonUtils2.
        return GsonUtils2.getGsonWithAdapter().toJson(this);
    }


    //上报数据
    public Map<String, Object> toReport() {
        // A missing Intent or Bundle becomes a fixed placeholder string, so the report map always
        // has all four keys. A present one is flattened with String.valueOf, and for the Intent
        // only its extras are reported.
        String dataExtra;
        String extras;

        if (data != null) {
            dataExtra = String.valueOf(data.getExtras());
        } else {
            dataExtra = "<Empty Data>";
        }

        if (this.extras != null) {
            extras = String.valueOf(this.extras);
        } else {
            extras = "Empty Extras";
        }

        MapBuilders.ParamsBuilder<Object> builder = MapBuilders.create();
        builder.put("code", code);
        builder.put("message", message);
        builder.put("data", dataExtra);
        builder.put("extras", extras);
        return builder.getMap();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here must match the Parcel constructor exactly: int code, string
        // message, Intent, Bundle. Reordering either side misreads every field after the change.
        parcel.writeInt(this.code);
        parcel.writeString(this.message);
        parcel.writeParcelable(this.data, i);
        parcel.writeBundle(this.extras);

    }

    public RouterResult(Parcel parcel) {
        this.code = parcel.readInt();
        this.message = parcel.readString();
        // The class loaders come from the framework classes so that nested Parcelables in the
        // Intent and the Bundle can be read back.
        this.data = parcel.readParcelable(Intent.class.getClassLoader());
        this.extras = parcel.readBundle(Bundle.class.getClassLoader());
    }

    public static final Creator<RouterResult> CREATOR = new Creator<RouterResult>() {
        @Override
        public RouterResult createFromParcel(Parcel parcel) {
            return new RouterResult(parcel);
        }

        @Override
        public RouterResult[] newArray(int size) {
            return new RouterResult[size];
        }
    };
}
