/*
 * Decodes loading-type as an enum index stored as a signed LEB128 integer and passes the raw int
 * to the visitor. Icon and TextIcon name the two indices.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class LoadingType implements PropDecoder {
    public static final String NAME = "loading-type";
    public static final int INDEX_ID = 176;
    public static final String LOWER_CASE_NAME = "loadingType";

    private LoadingType() {
    }

    public static final int Icon = 0;
    public static final int TextIcon = 1;
    /**
     * Each constant above is its own index here, so TextIcon (1) maps to "text-icon".
     */
    public static final String[] CaseNames = new String[]{ 
        "icon",
        "text-icon"
    };

    /**
     * Returns the name for an index below the array length, e.g. 0 gives "icon", and returns null
     * for 2 or higher.
     */
    public static String caseName(int index){
        return index < CaseNames.length ? CaseNames[index] : null;
    }

    public static PropDecoder prop() {
        return new LoadingType();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        int value = binReader.getIntSignedLeb128();
        visitor.visitLoadingType(view, value);
    }
}
