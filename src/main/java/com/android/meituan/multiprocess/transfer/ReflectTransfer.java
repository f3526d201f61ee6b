/*
 * Writes and reads either Method objects or enum constants by name, choosing by kind: 0 handles
 * methods, any other value enums. A method is sent as declaring class, method name, then its
 * parameter types through the registry. An enum is sent as declaring class and constant name.
 * Reading rebuilds each by reflection and gives null when the class, method or constant cannot be
 * found.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

import com.android.meituan.multiprocess.ErrorReporter;
import com.android.meituan.multiprocess.exception.TypeTransferExecption;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.reflect.Method;

public final class ReflectTransfer implements TypeTransfer {
    /**
     * 0 selects Method handling; any other value selects Enum handling.
     */
    public final int kind;

    public ReflectTransfer(int i) {
        this.kind = i;
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final String name() {
        // The "$Enum" suffix gives the two kinds different registry keys, since both share one
        // class name.
        return this.kind == 0 ? getClass().getName() : getClass().getName() + "$Enum";
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final void write(Object obj, Parcel parcel) {
        switch (this.kind) {
            case 0:
                // The "null" marker lets read return null without reading further fields.
                if (obj == null) {
                    parcel.writeString("null");
                    return;
                }
                Method method = (Method) obj;
                parcel.writeString(method.getDeclaringClass().getName());
                parcel.writeString(method.getName());
                Class[] parameterTypes = method.getParameterTypes();
                // Parameter types are a Class[], so the registry finds a transfer for it
                // (ArrayTransfer via isArray), with each Class handled by ClassTransfer.
                TypeTransfer findTransfer = TypeTransferRegistry.findTransfer(parameterTypes);
                if (findTransfer != null) {
                    parcel.writeString(findTransfer.name());
                    TypeTransferRegistry.writeValue(parameterTypes, parcel);
                    return;
                } else {
                    parameterTypes.toString();
                    ErrorReporter.report();
                    throw new IllegalArgumentException(TypeTransferExecption.buildMessage(parameterTypes.toString()));
                }
            default:
                // getDeclaringClass gives the enum type even for constants that have their own
                // class body.
                Enum enumValue = (Enum) obj;
                parcel.writeString(enumValue.getDeclaringClass().getName());
                parcel.writeString(enumValue.name());
                return;
        }
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final boolean canTransfer(Object obj) {
        switch (this.kind) {
            case 0:
                return obj instanceof Method;
            default:
                return obj instanceof Enum;
        }
    }

    @Override // com.android.meituan.multiprocess.transfer.TypeTransfer
    public final Object read(Parcel parcel) {
        int i = this.kind;
        Object obj = null;
        switch (i) {
            case 0:
                try {
                    String readString = parcel.readString();
                    if (!"null".equals(readString)) {
                        // Arguments are evaluated left to right, so the method name is read before
                        // the parameter-type transfer name and data, as written. getDeclaredMethod
                        // looks only at methods declared in that class, which is the class written
                        // by write.
                        obj = Class.forName(readString).getDeclaredMethod(parcel.readString(), (Class[]) TypeTransferRegistry.readValue(parcel.readString(), parcel));
                    }
                } catch (ClassNotFoundException | NoSuchMethodException unused) {
                }
                return obj;
            default:
                try {
                    // The class name is read before the constant name; any failure is logged and
                    // null is returned.
                    obj = Enum.valueOf((Class) Class.forName(parcel.readString()), parcel.readString());
                } catch (Throwable th) {
                    MSCLogger.logException(th);
                }
                return obj;
        }
    }
}
