/*
 * Decodes important-for-accessibility as an enum index stored as a signed LEB128 integer and
 * passes the raw int to the visitor. The constants and CaseNames map those indices to names.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class ImportantForAccessibility implements PropDecoder {
    public static final String NAME = "important-for-accessibility";
    public static final int INDEX_ID = 197;
    public static final String LOWER_CASE_NAME = "importantForAccessibility";

    private ImportantForAccessibility() {
    }

    public static final int Auto = 0;
    public static final int Yes = 1;
    public static final int No = 2;
    public static final int NoHideDescendants = 3;
    /**
     * Each constant above is its own index into this array, for example NoHideDescendants (3) maps
     * to "no-hide-descendants".
     */
    public static final String[] CaseNames = new String[]{ 
        "auto",
        "yes",
        "no",
        "no-hide-descendants"
    };

    /**
     * Returns the name for an index below the array length, e.g. 2 gives "no", and returns null
     * for 4 or higher.
     */
    public static String caseName(int index){
        return index < CaseNames.length ? CaseNames[index] : null;
    }

    public static PropDecoder prop() {
        return new ImportantForAccessibility();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        // The value is passed on as the raw index and is not checked against the four constants
        // here.
        int value = binReader.getIntSignedLeb128();
        visitor.visitImportantForAccessibility(view, value);
    }
}
