// STAND-IN for the Honor phones' face recognition service (a device service present only on
// those phones): this host has no face sensor, so nothing is supported or enrolled and every
// authentication fails.
package com.hihonor.android.security.identity;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class FaceRecognition {

    public static final int ERROR_HW_UNAVAILABLE = 1;

    private FaceRecognition() {
    }

    public static FaceRecognition getFaceRecognition(Context context) {
        return new FaceRecognition();
    }

    public Future<FaceRecognitionCapability> getFaceRecognitionCapability() {
        return CompletableFuture.completedFuture(new FaceRecognitionCapability());
    }

    public boolean hasEnrolledTemplates() {
        return false;
    }

    public void authenticate(CancellationSignal cancel, AuthenticationCallback callback) {
        callback.onAuthenticationError(ERROR_HW_UNAVAILABLE, "face recognition not available");
    }

    /** What the face sensor can do. */
    public static class FaceRecognitionCapability {
        public boolean isSupported() {
            return false;
        }

        public boolean is3D() {
            return false;
        }
    }

    /** Told how an authentication ends. */
    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationSucceeded() {
        }
    }
}
