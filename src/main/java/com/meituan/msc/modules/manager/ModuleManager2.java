package com.meituan.msc.modules.manager;

/** Something the runtime's modules are bound to: a page or a container's page manager. */
public interface ModuleManager2 {
}
