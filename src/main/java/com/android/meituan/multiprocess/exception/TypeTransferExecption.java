package com.android.meituan.multiprocess.exception;

public class TypeTransferExecption extends Exception {
    public TypeTransferExecption(String str) {
        super(str);
    }

    public static TypeTransferExecption create(String str) {
        return new TypeTransferExecption(buildMessage(str));
    }

    public static String buildMessage(String str) {
        return String.format("the %s can not transfer!!!, please implement it's %s", str, "TypeTransfer");
    }

    public static boolean isTransferError(String str) {
        return str != null && str.endsWith("can not transfer!!!, please implement it's TypeTransfer");
    }
}
