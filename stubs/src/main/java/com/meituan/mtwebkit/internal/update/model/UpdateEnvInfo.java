// Plain stand-in for the web kernel updater's view of the device (the mtwebkit kernel is not rebuilt here): it carries nothing.
package com.meituan.mtwebkit.internal.update.model;

public class UpdateEnvInfo {
}
