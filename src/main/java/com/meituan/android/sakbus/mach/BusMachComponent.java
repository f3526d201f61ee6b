/*
 * A Mach component typed on Object that adds five private string fields and no behaviour of its
 * own.
 */
package com.meituan.android.sakbus.mach;

import com.sankuai.waimai.mach.component.base.MachComponent;

public class BusMachComponent extends MachComponent<Object> {
    private String renderStartTimestamp;
    private String traceId;
    private String serviceId;
    private String componentName;
    private String bundleName;
}
