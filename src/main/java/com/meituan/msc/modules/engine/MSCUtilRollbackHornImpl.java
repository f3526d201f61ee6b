/*
 * Reports the rollback flag by returning the Logan memory optimization switch from
 * MSCHornRollbackConfig.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.horn.IMSCUtilRollbackHorn;

public class MSCUtilRollbackHornImpl implements IMSCUtilRollbackHorn {
    @Override
    public final boolean isRollbackEnabled() {
        return MSCHornRollbackConfig.isLoganMemOptEnabled();
    }
}
