package com.alipay.sdk.deviceid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the system's device id service on Samsung phones (bound by
 * {@link SamsungDeviceIdProvider}): asks the bound service for the OAID over binder.
 */
public interface SamsungDeviceIdService extends IInterface {
    String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
    int TRANSACTION_GET_OAID = IBinder.FIRST_CALL_TRANSACTION;

    String getOAID() throws RemoteException;

    /** Wraps the binder of the bound service; null for a null binder. */
    static SamsungDeviceIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof SamsungDeviceIdService) {
            return (SamsungDeviceIdService) local;
        }
        return new Proxy(binder);
    }

    final class Proxy implements SamsungDeviceIdService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String getOAID() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(TRANSACTION_GET_OAID, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
