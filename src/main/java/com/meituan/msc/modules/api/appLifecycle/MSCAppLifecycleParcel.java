/*
 * Carries one lifecycle event across process boundaries: which lifecycle, for which app id, and
 * with what optional params. AppLifecycleDispatcher derives its multiprocess event key from this
 * type and passes these three fields straight into dispatch.
 */
package com.meituan.msc.modules.api.appLifecycle;

import android.os.Parcel;
import android.os.Parcelable;

public class MSCAppLifecycleParcel implements Parcelable {

    public com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycle lifecycle;
    public String appId;
    public com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleParams params;

    // 带参数的构造函数，用于正常创建对象
    public MSCAppLifecycleParcel(com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycle lifecycle, String appId, com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleParams params) {
        this.lifecycle = lifecycle;
        this.appId = appId;
        this.params = params;
    }

    // 从 Parcel 对象中读取数据的构造函数
    public MSCAppLifecycleParcel(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them (lifecycle, appId,
        // params), and each nested parcelable uses its own class's loader so its creator can be
        // found; reordering either side garbles every field after the change.
        lifecycle = in.readParcelable(com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycle.class.getClassLoader());
        appId = in.readString();
        params = in.readParcelable(com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleParams.class.getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A null lifecycle or params is written as a null marker and read back as null.
        dest.writeParcelable(lifecycle, 0);
        dest.writeString(appId);
        dest.writeParcelable(params, 0);
    }

    // 创建可序列化对象的工厂
    public static final Parcelable.Creator<MSCAppLifecycleParcel> CREATOR = new Parcelable.Creator<MSCAppLifecycleParcel>() {
        @Override
        public final MSCAppLifecycleParcel createFromParcel(Parcel in) {
            return new MSCAppLifecycleParcel(in);
        }

        @Override
        public final MSCAppLifecycleParcel[] newArray(int size) {
            return new MSCAppLifecycleParcel[size];
        }
    };
}
