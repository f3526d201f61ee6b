/*
 * Checked exception for values that no registered TypeTransfer can write, with helpers to build
 * and recognise its message.
 */
package com.android.meituan.multiprocess.exception;

public class TypeTransferExecption extends Exception {
    public TypeTransferExecption(String message) {
        super(message);
    }

    public static TypeTransferExecption create(String typeName) {
        return new TypeTransferExecption(buildMessage(typeName));
    }

    public static String buildMessage(String typeName) {
        // For "java.lang.Object" this gives "the java.lang.Object can not transfer!!!, please
        // implement it's TypeTransfer".
        return String.format("the %s can not transfer!!!, please implement it's %s", typeName, "TypeTransfer");
    }

    public static boolean isTransferError(String message) {
        // Only the suffix is compared, so any message from buildMessage matches whatever type name
        // it holds.
        return message != null && message.endsWith("can not transfer!!!, please implement it's TypeTransfer");
    }
}
