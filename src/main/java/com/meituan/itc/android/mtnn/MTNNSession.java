/*
 * Wraps a native session and its net as two raw pointers. All operations except release call
 * ensureValid first, which throws once sessionPtr is 0. release frees the native session and
 * zeroes the pointer, so a second release does nothing. getInput and getOutput return null when
 * the native lookup gives 0.
 */
package com.meituan.itc.android.mtnn;

public final class MTNNSession {
    public long netPtr;
    public long sessionPtr;

    public MTNNSession(long sPtr, long nPtr) {
        sessionPtr = sPtr;
        netPtr = nPtr;
    }

    public final void ensureValid() throws Exception {
        if (sessionPtr == 0) {
            throw new RuntimeException("MTNNSession native pointer is null, it may has been released");
        }
    }

    public final MTNNTensor getInput(String tensorName) throws Exception {
        ensureValid();
        long inputPtr = MTNNNetNative.nativeGetSessionInput(netPtr, sessionPtr, tensorName);
        if (0 == inputPtr)
            return null;
        // The tensor keeps only the two pointers and no link to this session, so ensureValid does
        // not guard it after release.
        return new MTNNTensor(inputPtr, netPtr);
    }

    public final MTNNTensor getOutput(String tensorName) throws Exception {
        ensureValid();

        long outputPtr = MTNNNetNative.nativeGetSessionOutput(netPtr, sessionPtr, tensorName);
        if (0 == outputPtr)
            return null;
        return new MTNNTensor(outputPtr, netPtr);
    }

    public final ErrorCode run() throws Exception {
        ensureValid();
        // The native int status is turned into an ErrorCode.
        return ErrorCode.fromCode(MTNNNetNative.nativeRunSession(netPtr, sessionPtr));
    }

    public final void release() {
        if (sessionPtr != 0) {
            MTNNNetNative.nativeReleaseSession(netPtr, sessionPtr);
            sessionPtr = 0;
        }
    }

    public final void reshape() throws Exception {
        ensureValid();
        MTNNNetNative.nativeReshapeSession(netPtr, sessionPtr);
    }
}
