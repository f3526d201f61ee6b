// Plain stand-in for one step record of the web kernel's update check (the mtwebkit kernel is not rebuilt here).
package com.meituan.mtwebkit.internal.update.tasks;

public class TaskRecord {
}
