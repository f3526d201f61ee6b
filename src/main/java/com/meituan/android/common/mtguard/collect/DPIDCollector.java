/*
 * Keeps one cached DPID per process, filled lazily from OneIdHandler and kept current by a change
 * listener registered when the singleton is built. getDPID computes the value only while the cache
 * is empty; the listener replaces it when a different non-empty value arrives and then calls
 * NBridge.main3 with code 50 and the index 136.
 */
package com.meituan.android.common.mtguard.collect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.mtguard.NBridge;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.DpidCallback;
import com.meituan.android.common.unionid.oneid.util.AppUtil;

public class DPIDCollector {

  private static final int DPID_INDEX = 136;
  private @SuppressLint("StaticFieldLeak")
  static volatile DPIDCollector sInstance;

  private String mDPID = "";

  private Context mContext;

  /**
   * Double-checked locking on the volatile field; the first caller's context is kept and contexts
   * passed later are ignored.
   */
  public static DPIDCollector getInstance(Context context) {
    if (sInstance == null) {
      synchronized (DPIDCollector.class) {
        if (sInstance == null) {
          sInstance = new DPIDCollector(context);
        }
      }
    }
    return sInstance;
  }

  private DPIDCollector(Context context) {
    mContext = context;
    OneIdHandler.getInstance(mContext).registerChangeListener(new DpidCallback() {
      @Override
      public void call(String s) {
        if (!TextUtils.isEmpty(s) && !s.equals(mDPID)) {
          mDPID = s;
          NBridge.main3(50,
              new Object[]{DPID_INDEX});
        }
      }
    });
  }

  /**
   * Warms the cache; any failure is dropped.
   */
  void start() {
    try {
      getDPID();
    } catch (Throwable t) {
      //ignore
    }
  }

  public String getDPID() {
    // An empty result from getOneIdByDpid leaves the cache empty, so the next call repeats the
    // whole lookup.
    if (TextUtils.isEmpty(mDPID)) {
      OneIdHandler oneIdHandler = OneIdHandler.getInstance(mContext);
      oneIdHandler.init();
      String uuid = UUIDCollector.getInstance(mContext).getUUID();
      String serial = AppUtil.getSerial(mContext);
      String dpid = oneIdHandler
          .getOneIdByDpid(uuid, AppUtil.getAndroidId(mContext), serial, AppUtil.getWifiMac(mContext));
      mDPID = dpid;
    }
    return mDPID;
  }
}
