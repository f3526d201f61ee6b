/*
 * Builds the one-tap login form from a stored login ticket and passes the request through a
 * Parcel. isValid needs only the ticket, and addFieldMap sends the ticket, a "1" or "0" confirm
 * flag and a cached SIM mask mobile. writeToParcel writes three length-prefixed key and value
 * lists followed by the ticket, then releases the fields, and the Parcel constructor reads them
 * back in the same order. loginAuthConfirm is not written, so a rebuilt instance has it false.
 */
package com.meituan.passport.pojo.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.sdk.m.u.b_2;
import com.dianping.titans.utils.StorageUtil;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.KeyValue;

import java.util.ArrayList;
import java.util.Map;

public class RecommendMobileParams extends MobileParams {
    /**登录凭证*/
    public ParamEncoder<String> loginAuthTicket;
    /** 登录确认标识*/
    public boolean loginAuthConfirm = false;

    @Override
    public final boolean isValid() {
        return loginAuthTicket != null;
    }

    @Override
    public final void addFieldMap(Map<String, Object> map) {
        b_2.y("com.meituan.passport.pojo.request.RecommendMobileParams.addFieldMap", "loginAuthConfirm = " + loginAuthConfirm, "");
        putIfNotNull(map, "login_auth_ticket", loginAuthTicket.getValue());
        // The flag is always sent: "1" when loginAuthConfirm is true and "0" otherwise.
        if (loginAuthConfirm) {
            putIfNotNull(map, "login_auth_confirm", "1");
        } else {
            putIfNotNull(map, "login_auth_confirm", "0");
        }
        //读取缓存的 SIM 掩码手机号
        putIfNotNull(map, "sim_mask_mobile", StorageUtil.getSharedValue(PageRenderUtils.getAppContext(), "Channel.Account.SIMMaskMobile"));
    }

    @Override
    public void releaseResources() {
        if (loginAuthTicket != null) {
            loginAuthTicket.release();
        }
    }

    public RecommendMobileParams() {
    }

    /**
     * Sets the confirm flag that addFieldMap sends as "1" or "0".
     */
    public RecommendMobileParams(boolean loginAuthConfirm) {
        this.loginAuthConfirm = loginAuthConfirm;
    }


    public static final Parcelable.Creator<RecommendMobileParams> CREATOR = new Parcelable.Creator<RecommendMobileParams>() {
        @Override
        public RecommendMobileParams createFromParcel(Parcel source) {
            return new RecommendMobileParams(source);
        }

        @Override
        public RecommendMobileParams[] newArray(int size) {
            return new RecommendMobileParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing when there is no ticket, and the Parcel constructor detects this by the
     * missing bytes. Each list is written as its size followed by key and value string pairs, or
     * as 0 for a null list. For example, one primary field ("a", "b"), no other fields and ticket
     * "t" give 1, "a", "b", 0, 0, "t".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (isValid()) {
            if (primaryFields != null) {
                dest.writeInt(primaryFields.size());
                for (KeyValue p : primaryFields) {
                    dest.writeString(p.key);
                    dest.writeString(p.value.getValue());
                }
            } else {
                dest.writeInt(0);
            }
            if (secondaryFields != null) {
                dest.writeInt(secondaryFields.size());
                for (KeyValue p : secondaryFields) {
                    dest.writeString(p.key);
                    dest.writeString(p.value.getValue());
                }
            } else {
                dest.writeInt(0);
            }
            if (extraFields != null) {
                dest.writeInt(extraFields.size());
                for (KeyValue p : extraFields) {
                    dest.writeString(p.key);
                    dest.writeString(p.value.getValue());
                }
            } else {
                dest.writeInt(0);
            }

            // A null ticket or a null ticket value is written as an empty string, so reading
            // always finds a string here.
            if (loginAuthTicket != null) {
                if (loginAuthTicket.getValue() == null) {
                    dest.writeString("");
                } else {
                    dest.writeString(loginAuthTicket.getValue());
                }
            } else {
                dest.writeString("");
            }
            // Releases the encoders of the lists and of the ticket once their values are written.
            releaseFields();
        }
    }



    public RecommendMobileParams(Parcel in) {
        // An int needs 4 bytes, so fewer remaining bytes, such as after the empty write for an
        // invalid instance, leave every field null.
        if (in.dataAvail() > 3) {
            int size = in.readInt();
            // A size of 0 leaves the list null, matching a null list that was written as 0.
            if (size > 0) {
                primaryFields = new ArrayList<>(size);
                for(int i = 0; i < size; i++) {
                    String key = in.readString();
                    String value = in.readString();
                    primaryFields.add(new KeyValue(key, ParamEncoder.create(value)));
                }
            }
            int size2 = in.readInt();
            if (size2 > 0) {
                secondaryFields = new ArrayList<>(size2);
                for(int i = 0; i < size2; i++) {
                    String key = in.readString();
                    String value = in.readString();
                    secondaryFields.add(new KeyValue(key, ParamEncoder.create(value)));
                }
            }
            int size3 = in.readInt();
            if (size3 > 0) {
                extraFields = new ArrayList<>(size3);
                for(int i = 0; i < size3; i++) {
                    String key = in.readString();
                    String value = in.readString();
                    extraFields.add(new KeyValue(key, ParamEncoder.create(value)));
                }
            }
            // Always creates a ticket encoder, so after a successful read isValid is true even
            // when the written ticket was empty.
            loginAuthTicket = ParamEncoder.create(in.readString());
        }
    }

}
