package com.meituan.android.mtc.log;

/** Told each time the game's script writes a log line (NativeBridge.jsLog). */
public interface JsLogListener {
    void onLog();
}
