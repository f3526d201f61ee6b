package com.meituan.android.paydebugkit.serivce;

/**
 * A debug kit panel that shows and edits a module's remote config.
 */
public abstract class ConfigHandler {
}
