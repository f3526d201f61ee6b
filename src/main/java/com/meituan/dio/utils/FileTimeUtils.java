/*
 * Sets a file's last access time to the current time, but only on Android at API level 26 or
 * higher, which is detected once through reflection when the class loads. Anywhere else, touch
 * does nothing.
 */
package com.meituan.dio.utils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.FileTime;

public final class FileTimeUtils {

    // Android SDK level read via reflection, 0 when not running on Android
    public static final int sdkInt;

    static {
        int sdk;
        try {
            // The class is loaded through the system class loader. On a plain JVM it is absent, so
            // the catch sets sdk to 0 and touch becomes a no-op.
            Class<?> buildClass = Class.forName(
                    "android.os.Build$VERSION",
                    true,
                    ClassLoader.getSystemClassLoader()
            );
            Field field = buildClass.getField("SDK_INT");
            sdk = (int) field.get(null);
        } catch (Exception e) {
            sdk = 0;
        }

        sdkInt = sdk;
    }

    public static void touch(File file) {
        long millis = System.currentTimeMillis();
        if ((millis < 0) || (file == null)) {
            return;
        }

        if (sdkInt < 26) {
            return;
        }

        // Any failure from the path conversion or the attribute view is swallowed, so touch never
        // throws.
        try {
            Path path = Paths.get(file.getAbsolutePath());

            FileTime rightNow = FileTime.fromMillis(System.currentTimeMillis());

            // Only the last access time is updated
            Files.getFileAttributeView(path, BasicFileAttributeView.class)
                    .setTimes(null, rightNow, null);
        } catch (Throwable ignore) {
        }
    }
}
