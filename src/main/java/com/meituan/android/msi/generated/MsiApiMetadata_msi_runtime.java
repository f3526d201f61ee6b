/*
 * Lists the runtime module's APIs in the same index-based layout: a single default group whose
 * rows point at class index 0 and pair row 0. That pair row selects CanIUseApiParam and MsiContext
 * from apiClassNames.
 */
package com.meituan.android.msi.generated;

import com.meituan.msi.metadata.IMsiApiMetadata;

/**
 * 自动生成代码，请勿手动修改！！！
 */
public class MsiApiMetadata_msi_runtime implements IMsiApiMetadata {
    @Override
    public final Object[][] getApiGroups() {
        return apiGroupTable;
    }

    @Override
    public final short[][] getApiIndexPairs() {
        return apiIndexPairs;
    }     

    @Override
    public final String[] getApiClassNames() {
        return apiClassNames;
    }	
	 
    public static final String[] apiClassNames = new String[]{
            "com.meituan.msi.api.caniuse.CanIUseApi",
            "com.meituan.msi.api.caniuse.CanIUseApiParam",
            "com.meituan.msi.bean.MsiContext",
    };
    public static final short[][] apiIndexPairs = new short[][]{
            {1, 2},//com.meituan.msi.api.caniuse.CanIUseApi
    };

    /**
     * canIUse and canIUseAsync differ only in name and resolve to the same class and the same
     * parameter pair.
     */
    public static final Object[][] defaultApiTable = new Object[][]{
            {"canIUse", 0, "canIUse", 0, 40},//com.meituan.msi.api.caniuse.CanIUseApi
            {"canIUseAsync", 0, "canIUseAsync", 0, 40},//com.meituan.msi.api.caniuse.CanIUseApi
    };

    public static final Object[][] apiGroupTable = new Object[][]{
            {"default", defaultApiTable, null},
    };

}
