/*
 * Runs the platform package-compile command for this app in speed mode with force, reads the first
 * line the command prints, and reports success or failure to a CompileResultHandler. compile
 * blocks the calling thread while it starts the process and reads its output, then closes the
 * stream and destroys the process before judging the result. Only an exact first line of "Success"
 * counts as success.
 */
package com.meituan.retail.common.android.speed;

import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class SpeedCompiler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Declares no methods; compile casts the callback it gets to CompileResultHandler, so any
     * other implementation fails there with a ClassCastException.
     */
    public interface CompileCallback {
    }

    public static void compile(CompileCallback compileCallback) {
        if (PatchProxy.isSupport(new Object[]{compileCallback}, null, changeQuickRedirect, 3584500)) {
            PatchProxy.accessDispatch(new Object[]{compileCallback}, null, changeQuickRedirect, 3584500);
            return;
        }
        // The -m speed and -f options of the platform cmd package compile request a forced
        // speed-mode compile of the package named here.
        String commandCompile = "cmd package compile -m speed -f " + AppUtil.getPackageName(AppInitManager.getAppContext());
        Logger2.logInfo("speed_compile", commandCompile);
        Process process = null;
        InputStream inputStream = null;
        // Stays null when exec throws, the stream is missing or no line is read, and a null result
        // leads to the failure callback.
        String result = null;
        try {
            // An IOException from exec or from reading is logged and swallowed, so a failed launch
            // still reaches the result check below.
            process = Runtime.getRuntime().exec(commandCompile);
            if (null != process) {
                inputStream = process.getInputStream();
                if (null != inputStream) {
                    result = readFirstLine(inputStream);
                } else {
                    Logger2.logError("speed_compile", "cmd package compile inputStream is null ");
                }
            }
        } catch (IOException e) {
            Logger2.logErrorWithCause("speed_compile", "cmd package compile exception: ", e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause("speed_compile", "close is exception :", e);
                }
            }
            if (null != process) {
                process.destroy();
            }
        }
        // TextUtils.equals accepts the null result, and the comparison is exact, so "success" or
        // "Success." is treated as a failure.
        if (TextUtils.equals(result, "Success")) {
            ((CompileResultHandler) compileCallback).onCompileSuccess();
        } else {
            Logger2.logError("speed_compile", "cmd package compile result error: " + result);
            ((CompileResultHandler) compileCallback).onCompileFailure();
        }
    }

    /**
     * Returns the first line without its line terminator, or null when the stream is empty or
     * reading fails; closing the readers also closes the given stream.
     */
    public static String readFirstLine(InputStream inputStream) {
        if (PatchProxy.isSupport(new Object[]{inputStream}, null, changeQuickRedirect, 8624603)) {
            return (String) PatchProxy.accessDispatch(new Object[]{inputStream}, null, changeQuickRedirect, 8624603);
        }
        try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            return bufferedReader.readLine();
        } catch (IOException e) {
            Logger2.logError("speed_compile", "cmd package compile readline error: " + e);
        }
        return null;
    }
}
