package com.meituan.msc.modules.api.msi;

/**
 * A native view that sends its events through the view context it is given.
 */
public interface ViewContextHolder {
    void setViewContext(ViewContext viewContext);
}
