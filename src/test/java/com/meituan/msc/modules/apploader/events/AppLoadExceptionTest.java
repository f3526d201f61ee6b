package com.meituan.msc.modules.apploader.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;

import org.junit.Test;

public class AppLoadExceptionTest {

    @Test
    public void takesTheCodeOfAnMscLoadFailureOnly() {
        MSCLoadExeption noMetaInfo = new MSCLoadExeption((short) 5, "callback with success but no metaInfo");
        AppLoadException fromLoad = new AppLoadException(noMetaInfo);
        assertEquals(5, fromLoad.getErrorCode());
        assertSame(noMetaInfo, fromLoad.getCause());

        // Any other failure reaches the callbacks as an MSC load failure of unknown code, and an
        // AppLoadException built on a plain exception keeps code 0.
        IllegalStateException io = new IllegalStateException("disk full");
        MSCLoadExeption wrapped = MSCLoadExeption.wrap(io);
        assertEquals(MSCLoadExeption.CODE_UNKNOWN, wrapped.getErrorCode());
        assertEquals("disk full", wrapped.getMessage());
        assertSame(noMetaInfo, MSCLoadExeption.wrap(noMetaInfo));
        assertEquals(0, new AppLoadException(io).getErrorCode());
    }
}
