/*
 * Response bean with one field of the empty nested type CodeReaderCard, kept from shrinking by
 * @Keep.
 */
package com.meituan.android.edfu.mbar.netservice.bean;

import android.support.annotation.Keep;

@Keep
public class CodeResult {

    public static class CodeReaderCard {

    }

    private CodeReaderCard codeReaderCards;

    public CodeReaderCard getCodeReaderCards() {
        return null;
    }

    public void setCodeReaderCards(CodeReaderCard codeReaderCards) {
    }

}
