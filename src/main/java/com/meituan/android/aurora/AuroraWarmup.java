/*
 * Its static initializer creates a Random that it does not keep and an empty ArrayMap cache. Each
 * touch method reads AuroraConfig.t4IdleTaskExe, which forces AuroraConfig to initialize on the
 * first such call.
 */
package com.meituan.android.aurora;

import java.util.Random;

public final class AuroraWarmup {
    public static final androidx.collection.ArrayMap cache;

    static {
        new Random();
        cache = new androidx.collection.ArrayMap<>();
    }

    public static void touchIdleExecutor1() {
        AuroraConfig.T4IdleTaskExe ignored = AuroraConfig.t4IdleTaskExe;
    }

    public static void touchIdleExecutor2() {
        AuroraConfig.T4IdleTaskExe ignored = AuroraConfig.t4IdleTaskExe;
    }

    public static void touchIdleExecutor3() {
        AuroraConfig.T4IdleTaskExe ignored = AuroraConfig.t4IdleTaskExe;
    }

    public static void touchIdleExecutor4() {
        AuroraConfig.T4IdleTaskExe ignored = AuroraConfig.t4IdleTaskExe;
    }

    public static void touchIdleExecutor5() {
        AuroraConfig.T4IdleTaskExe ignored = AuroraConfig.t4IdleTaskExe;
    }

    public static void touchIdleExecutor6() {
        AuroraConfig.T4IdleTaskExe ignored = AuroraConfig.t4IdleTaskExe;
    }
}
