/*
 * Carries a phone number (number plus country code) and extra key-value fields, turns them into a
 * form map, and can be parceled. isValid must hold before addFieldMap, because addFieldMap reads
 * the number without a null check. Only the number and country code pass through the parcel;
 * fields added with addParam are not written, so a rebuilt copy lacks them.
 */
package com.meituan.passport.pojo.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RestrictTo;

import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.KeyValue;
import com.meituan.passport.pojo.Mobile;

import java.util.Map;

/**
 * A request for a phone number: the number and its country code, and the fields added with
 * addParam. Invalid without a number.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MobileParams extends BaseRequestParams implements Parcelable {

    public ParamEncoder<Mobile> mobile;

    public MobileParams() {
    }

    /**
     * Final, so subclasses cannot change how extra fields are added; addFieldMap reads them back
     * from primaryFields.
     */
    public final void addParam(String key, ParamEncoder<String> value) {
        addField(key, value);
    }

    @Override
    public boolean isValid() {
        return mobile != null && mobile.getValue() != null;
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        // There is no null check here. Callers must have checked isValid first, or a missing
        // mobile throws NullPointerException.
        Mobile value = mobile.getValue();
        putIfNotNull(map, "mobile", value.number);
        putIfNotNull(map, "countryCode", value.countryCode);
        // The extra fields are added after the number, in list order. An entry whose encoder is
        // null is skipped.
        if (primaryFields != null) {
            for (KeyValue field : primaryFields) {
                if (field.value != null) {
                    putIfNotNull(map, field.key, field.value.getValue());
                }
            }
        }
    }

    @Override
    public void releaseResources() {
        if (mobile != null) {
            mobile.release();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both levels are guarded, so a request without a number writes two nulls instead of
        // throwing. createFromParcel must read the same two strings in the same order.
        Mobile value = mobile != null ? mobile.getValue() : null;
        dest.writeString(value != null ? value.number : null);
        dest.writeString(value != null ? value.countryCode : null);
    }

    public static final Parcelable.Creator<MobileParams> CREATOR = new Parcelable.Creator<MobileParams>() {
        @Override
        public MobileParams createFromParcel(Parcel source) {
            MobileParams params = new MobileParams();
            String number = source.readString();
            String countryCode = source.readString();
            // A null number means none was written, so mobile stays null and the copy fails
            // isValid. A number with a null country code is still rebuilt.
            if (number != null) {
                params.mobile = ParamEncoder.of(new Mobile(number, countryCode));
            }
            return params;
        }

        @Override
        public MobileParams[] newArray(int size) {
            return new MobileParams[size];
        }
    };
}
