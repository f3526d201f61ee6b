package com.sankuai.xm.file.proxy;

import com.sankuai.xm.base.util.LocalConfigBase;

/** Told the new content of a local config it follows. */
public interface ProxyConfigListener extends LocalConfigBase.ChangeListener {
    void onConfigChanged(String content);
}
