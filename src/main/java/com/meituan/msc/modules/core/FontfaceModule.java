/*
 * Declares the module registered as FontfaceModule, a ModuleBase that also implements
 * FontHostService and declares only a constructor.
 */
package com.meituan.msc.modules.core;

import com.meituan.msc.lib.interfaces.FontHostService;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;

import java.util.concurrent.ConcurrentHashMap;

@ModuleName(name = "FontfaceModule")
public final class FontfaceModule extends ModuleBase implements FontHostService {

    public FontfaceModule() {
        new ConcurrentHashMap<>();
    }

}
