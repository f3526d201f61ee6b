/*
 * Watches the phone's call state and reports each change by running NBridge.main3 with a fixed
 * index on the DFP executor. A single process-wide instance is built lazily from the first Context
 * passed in. start posts the listener registration to the main looper, so registration happens
 * after start returns. The listener ignores the state and incoming number, so only the fact of a
 * change is passed on.
 */
package com.meituan.android.common.mtguard.collect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.meituan.android.common.dfingerprint.DFPTask;
import com.meituan.android.common.mtguard.NBridge;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.retail.c.android.utils.aop.GuardedTelephony;

public class PhoneCollector {
    /**
     * Fixed argument handed to NBridge.main3; the call state itself is never passed.
     */
    private final static int CALL_STATE_INDEX = 0x000000ff;

    private Context mContext;
    private TelephonyManager mManager;
    private Handler mHandler;
    private static PhoneCollector sInstance;
    private PhoneStateListener mCallStateListener;

    private PhoneCollector(Context context) {
        mContext = context;
        mManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked lazy creation; a Context passed on any later call is ignored.
     */
    public static PhoneCollector getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PhoneCollector.class) {
                if (sInstance == null) {
                    sInstance = new PhoneCollector(context);
                }
            }
        }
        return sInstance;
    }

    public void start() {
        try {
            // When the telephony service is unavailable, start does nothing and no listener is
            // created.
            if (mManager != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Building the listener inside the posted task puts it on the main thread,
                        // whose looper then delivers its callbacks; the field keeps it referenced
                        // after registration.
                        mCallStateListener = new CallStateListener();
                        GuardedTelephony.listen(mManager, mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                });
            }
        } catch (Throwable e) {
            MTGuardLog.setErrorLogan(e);
        }
    }

    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            try {
                // The report is moved off the callback thread onto the DFP executor; a failure to
                // submit is logged instead of propagating.
                DFPTask.obtainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        NBridge.main3(50, new Object[]{CALL_STATE_INDEX});
                    }
                });
            } catch (Throwable e) {
                MTGuardLog.setErrorLogan(e);
            }
        }
    }
}
