package com.meituan.mtwebkit.internal.system;

import static org.junit.Assert.assertEquals;

import android.webkit.ConsoleMessage;

import com.meituan.mtwebkit.MTConsoleMessage;
import com.meituan.mtwebkit.MTWebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Collections;

/**
 * The kernel API's values as the system WebView takes them: a response keeps its status only
 * when the status and reason are valid for it, and console levels map one to one.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemAdaptersTest {

    @Test
    public void aResponseKeepsOnlyAValidStatus() {
        SystemWebResourceResponse notFound = new SystemWebResourceResponse(new MTWebResourceResponse("text/html", "UTF-8",
                404, "Not Found", Collections.singletonMap("X-A", "1"), new ByteArrayInputStream(new byte[0])));
        assertEquals(404, notFound.getStatusCode());
        assertEquals("Not Found", notFound.getReasonPhrase());
        assertEquals("1", notFound.getResponseHeaders().get("X-A"));

        // a redirect status, or a blank reason, is not handed on: the platform's default stays
        int unset = new android.webkit.WebResourceResponse("text/html", "UTF-8", null).getStatusCode();
        SystemWebResourceResponse redirect = new SystemWebResourceResponse(new MTWebResourceResponse("text/html", "UTF-8",
                302, "Found", null, null));
        assertEquals(unset, redirect.getStatusCode());
        SystemWebResourceResponse blank = new SystemWebResourceResponse(new MTWebResourceResponse("text/html", "UTF-8",
                500, " ", null, null));
        assertEquals(unset, blank.getStatusCode());
    }

    @Test
    public void consoleLevelsMapOneToOne() {
        assertEquals(MTConsoleMessage.MessageLevel.WARNING, new SystemConsoleMessage(
                new ConsoleMessage("m", "s.js", 3, ConsoleMessage.MessageLevel.WARNING)).messageLevel());
        assertEquals(MTConsoleMessage.MessageLevel.TIP, new SystemConsoleMessage(
                new ConsoleMessage("m", "s.js", 3, ConsoleMessage.MessageLevel.TIP)).messageLevel());
        SystemConsoleMessage error = new SystemConsoleMessage(new ConsoleMessage("boom", "s.js", 7, ConsoleMessage.MessageLevel.ERROR));
        assertEquals(MTConsoleMessage.MessageLevel.ERROR, error.messageLevel());
        assertEquals("boom", error.message());
        assertEquals(7, error.lineNumber());
    }
}
