/*
 * Carries DataRequest objects between processes and returns a DataResponse for each. The leader
 * process creates this Binder. A caller passes an IBinder to asInterface and gets back the Binder
 * itself in the same process, or a LeaderServiceProxy otherwise. The proxy writes the interface
 * token, a no-exception header and the request into a Parcel and transacts with code 3. onTransact
 * sends that code to handleWideRouterTransaction, which reads the fields in the same order,
 * dispatches through RequestDispatcher and writes the response back. Both sendData methods turn
 * exceptions into DataResponse.error.
 */
package com.meituan.android.common.statistics.ipc;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.NonNull;

/**
 * Leader进程使用的Binder对象，负责接收客户端发送的数据
 */
public class LeaderServiceBinder extends Binder implements IServiceBinder {

    private final Context mContext;

    /**
     * Proxy and stub must use this same token, or enforceInterface rejects the call.
     */
    private static final String DESCRIPTOR = LeaderServiceBinder.class.getName();

    public LeaderServiceBinder(Context context) {
        mContext = context;
        // Registering here lets queryLocalInterface with DESCRIPTOR return this object inside its
        // own process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * 将 IBinder 对象转换为 IServiceBinder 接口，同进程时返回本地实例，否则返回 LeaderServiceProxy 实例
     */
    public static IServiceBinder asInterface(IBinder binder) {
        IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
        return iInterface != null ? (IServiceBinder) iInterface : new LeaderServiceProxy(binder);
    }

    private boolean handleWideRouterTransaction(Parcel data, Parcel reply) {
        data.enforceInterface(DESCRIPTOR);
        // Consumes the header written by the proxy's writeNoException; reading it is needed before
        // the request can be unparcelled.
        data.readException();
        DataRequest request = DataRequest.CREATOR.createFromParcel(data);
        DataResponse response = sendData(request);
        // The header must come before the response so the proxy's readException passes before it
        // reads the response.
        reply.writeNoException();
        response.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        return true;
    }

    @Override
    public boolean onTransact(int code, @NonNull Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Must match the code that LeaderServiceProxy passes to transact; any other code goes
            // to Binder's default handling.
            case 3:
                return handleWideRouterTransaction(data, reply);
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public DataResponse sendData(DataRequest request) {
        DataResponse response;
        try {
            response = RequestDispatcher.getInstance().dispatchRequest(mContext, request);
        } catch (Exception exception) {
            // The caller gets an error response with the message instead of an exception, so the
            // transaction still replies normally.
            response = DataResponse.error(exception.getMessage());
        }
        return response;
    }

    public IBinder asBinder() {
        return this;
    }

    public static class LeaderServiceProxy implements IServiceBinder {

        private IBinder mRemoteBinder;

        public LeaderServiceProxy(IBinder binder) {
            mRemoteBinder = binder;
        }

        /**
         * 将要传输的信息封装成对象，并将其转换为Parcel对象，然后通过IBinder transact()函数将Parcel对象传递给前面保存的IBinder对象
         * */
        @Override
        public DataResponse sendData(DataRequest request) {
            // The Parcels start as null so that finally recycles only those actually obtained.
            Parcel data = null;
            Parcel reply = null;
            DataResponse response = null;
            try {
                data = Parcel.obtain();
                reply = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeNoException();
                request.writeToParcel(data, 0);
                // Flag 0 makes a blocking call that returns once the leader has filled reply.
                mRemoteBinder.transact(3, data, reply, 0);
                // Rethrows an exception the remote side wrote in place of the header; the catch
                // turns it into an error response.
                reply.readException();
                response = DataResponse.CREATOR.createFromParcel(reply);
            } catch (Exception exception) {
                response = DataResponse.error(exception.getMessage());
            } finally {
                if (data != null) {
                    data.recycle();
                }
                if (reply != null) {
                    reply.recycle();
                }
            }
            return response;
        }

        @Override
        public IBinder asBinder() {
            return mRemoteBinder;
        }
    }
}
