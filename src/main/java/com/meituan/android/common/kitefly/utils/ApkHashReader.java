/*
 * Reads the first line of the robust.apkhash asset and keeps it in a static field, so later calls
 * skip the asset read. Read failures are swallowed and leave an empty string.
 */
package com.meituan.android.common.kitefly.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

@Deprecated
public final class ApkHashReader {
    public static String apkHash;

    public static String getApkHash(Context context) {
        // The cache counts as filled only when it is non-empty, so an empty or null result is
        // retried on the next call; that covers a null context, a failed read or an empty asset.
        if (TextUtils.isEmpty(apkHash)) {
            BufferedReader reader = null;
            String ans = "";
            if (context != null) {
                try {
                    reader = new BufferedReader(new InputStreamReader(context.getAssets().open("robust.apkhash")));
                    // Only the first line is kept. readLine returns null for an empty asset, and
                    // that null is then stored as is.
                    ans = reader.readLine();
                    try {
                        reader.close();
                    } catch (IOException e2) {
                    }
                } catch (IOException e) {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e3) {
                        }
                    }
                } catch (Throwable th) {
                    // any other failure is swallowed and leaves the hash empty
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e3) {
                        }
                    }
                }
            }
            apkHash = ans;
        }
        return apkHash;
    }
}
