/*
 * Static entry point for global Neo values: the key name that turns off encryption, and the
 * debugger that matches the current mode.
 */
package com.meituan.android.neohybrid;

import androidx.annotation.Keep;

import com.meituan.android.neohybrid.debug.DebugNeoDebugger;
import com.meituan.android.neohybrid.debug.NeoDebugger;
import com.meituan.android.neohybrid.debug.NoopNeoDebugger;
import com.meituan.android.neohybrid.init.NeoEnvironment;

/**
 * 全局静态类 存放部分全局参数数据
 */
@Keep
public final class Neo {

    /**
     * 关闭加密的开关 key
     */
    public static final String DISABLE_ENCRYPT = "neo_encrypt_disabled";

    /**
     * 获取调试配置
     *
     * @return 调试配置
     */
    public static NeoDebugger debugger() {
        // The mode is checked on every call: debug mode yields DebugNeoDebugger.getInstance(), and
        // any other mode yields the shared no-op holder instance.
        if (NeoEnvironment.isDebugMode()) {
            return DebugNeoDebugger.getInstance();
        } else {
            return NoopNeoDebugger.InstanceHolder.INSTANCE;
        }
    }
}
