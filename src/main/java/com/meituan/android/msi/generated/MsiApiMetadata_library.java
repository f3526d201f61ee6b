/*
 * Describes this module's APIs as static index tables, returned through the three IMsiApiMetadata
 * getters. apiGroupTable names each group and points at its table. Each table row holds an API
 * name, the index of its implementing class in apiClassNames, the name again, and a row index into
 * apiIndexPairs. Each apiIndexPairs row holds two more apiClassNames indices, here a parameter
 * class followed by MsiContext.
 */
package com.meituan.android.msi.generated;

import com.meituan.msi.metadata.IMsiApiMetadata;

/**
 * 自动生成代码，请勿手动修改！！！
 */
public class MsiApiMetadata_library implements IMsiApiMetadata {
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
            "com.meituan.msi.api.Alita.AlitaApi",
            "com.meituan.msi.api.Alita.AlitaParam",
            "com.meituan.msi.bean.MsiContext",
            "com.meituan.msi.api.convert.PathConvertApi",
            "com.meituan.msi.api.convert.PathConvertParam",
            "com.meituan.msi.api.font.FontApi",
            "com.meituan.msi.api.font.FontFaceParams",
            "com.meituan.msi.api.msiprivate.MsiFeConfigApi",
            "com.meituan.msi.api.msiprivate.FeConfigChangeParam",
            "com.meituan.msi.api.report.ReportMSIMetricsApi",
            "com.meituan.msi.api.report.ReportMSIMetricsParam",
    };
    /**
     * Example: row 0, {1, 2}, selects AlitaParam and MsiContext. Rows are reached by position from
     * the fourth column of the API tables, so reordering them changes which parameter class every
     * API gets.
     */
    public static final short[][] apiIndexPairs = new short[][]{
            {1, 2},//com.meituan.msi.api.Alita.AlitaApi
            {4, 2},//com.meituan.msi.api.convert.PathConvertApi
            {6, 2},//com.meituan.msi.api.font.FontApi
            {8, 2},//com.meituan.msi.api.msiprivate.MsiFeConfigApi
            {10, 2},//com.meituan.msi.api.report.ReportMSIMetricsApi
    };

    public static final Object[][] defaultApiTable = new Object[][]{
            {"alita", 0, "alita", 0, 40},//com.meituan.msi.api.Alita.AlitaApi
            {"pathConvert", 3, "pathConvert", 1, 40},//com.meituan.msi.api.convert.PathConvertApi
            {"loadFontFace", 5, "loadFontFace", 2, 40},//com.meituan.msi.api.font.FontApi
    };
    /**
     * The first two rows share class index 7 and pair row 3, so both names resolve to
     * MsiFeConfigApi with FeConfigChangeParam.
     */
    public static final Object[][] privateApiTable = new Object[][]{
            {"registerMsiFeConfigChange", 7, "registerMsiFeConfigChange", 3, 40},//com.meituan.msi.api.msiprivate.MsiFeConfigApi
            {"getMsiFeConfigSync", 7, "getMsiFeConfigSync", 3, 40},//com.meituan.msi.api.msiprivate.MsiFeConfigApi
            {"reportMSIMetrics", 9, "reportMSIMetrics", 4, 40},//com.meituan.msi.api.report.ReportMSIMetricsApi
    };

    /**
     * Every class reference in these tables is a plain array index, so inserting a name into
     * apiClassNames shifts all later indices in every table and pair.
     */
    public static final Object[][] apiGroupTable = new Object[][]{
            {"default", defaultApiTable, null},
            {"private", privateApiTable, null},
    };

}
