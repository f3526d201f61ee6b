/*
 * Keeps a set of web view switches packed into one int, one bit per switch, and answers whether a
 * given switch is on.
 */
package com.meituan.retail.elephant.web.utils.monitor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 在线网页实验Helper，基于开关参数
 */
public class ExperimentHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 开关定义
    // 由于每一个开关后面都会占用不同的bit位，请从左至右逐个增加，使用2的次方：1 << 0;
    public @interface WebViewSwitch {

    }

    /**
     * Each set bit turns one switch on; 5 (binary 101) turns on the switches 1 << 0 and 1 << 2.
     */
    public int switchFlags;

    public ExperimentHelper(int switchFlags) {
        if (PatchProxy.isSupport(new Object[]{new Integer(switchFlags)}, this, changeQuickRedirect, false, "e24e12cb0f12624a31a25e514a8345e9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(switchFlags)}, this, changeQuickRedirect, false, "e24e12cb0f12624a31a25e514a8345e9");
            return;
        }
        this.switchFlags = switchFlags;
    }

    public boolean isSwitchEnabled(@WebViewSwitch int switchFlag) {
        if (PatchProxy.isSupport(new Object[]{new Integer(switchFlag)}, this, changeQuickRedirect, false, "bd00d9215333e28525b8a3ef6272e1b2", 4611686018427387904L)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{new Integer(switchFlag)}, this, changeQuickRedirect, false, "bd00d9215333e28525b8a3ef6272e1b2");
        }
        // Masks the asked bit against the set: with flags 5, switch 4 gives 4 and reads on, while
        // switch 2 gives 0 and reads off; a mask of several bits reads on if any one of them is
        // set.
        return (switchFlag & switchFlags) > 0;
    }

    public int getSwitchFlags() {
        return switchFlags;
    }
}
