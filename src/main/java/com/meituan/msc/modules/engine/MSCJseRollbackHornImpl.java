/*
 * Reports the rollback flag by returning the Java memory optimization switch from
 * MSCHornRollbackConfig.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.horn.IMSCJseRollbackHorn;

public class MSCJseRollbackHornImpl implements IMSCJseRollbackHorn {
    @Override
    public final boolean isRollbackEnabled() {
        return MSCHornRollbackConfig.isMSCJavaMemoryOptEnabled();
    }
}
