package com.meituan.android.paydebugkit.serivce;

/**
 * A debug kit panel that shows a module's state.
 */
public abstract class InfoHandler {
}
