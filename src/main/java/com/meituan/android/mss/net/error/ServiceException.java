/*
 * Describes a failure reported by the storage service: the HTTP status, the parsed error document
 * and its error code. One constructor builds it from a bare code with status 0 and an empty Error.
 * The other pull-parses an XML error body and fills the Error fields from elements named Message,
 * Code, Resource, RequestId and HostId. getCode falls back to "unknown" when no code was found.
 */
package com.meituan.android.mss.net.error;

import android.text.TextUtils;

import com.meituan.android.mss.model.Error;
import com.meituan.android.mss.utils.MssLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ServiceException {
    public int statusCode;

    public Error error;

    public String code;

    public ServiceException(String code) {
        this.statusCode = 0;
        this.error = new Error();
        this.code = code;
    }

    /**
     * Parse failures are logged and swallowed, so bad XML never escapes this constructor. error
     * stays null when the body is empty or parsing fails before it is assigned, and code stays
     * null unless a Code element is read.
     */
    public ServiceException(int statusCode, byte[] errorBody) {
        this.statusCode = statusCode;

        InputStream inputStream = new ByteArrayInputStream(errorBody);

        try {
            if (inputStream.available() > 0) {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(inputStream, "utf-8");
                // This depth is recorded before the first event and bounds the loop. Elements are
                // matched by name at any nesting level until an end tag at or above that depth, or
                // the end of the document.
                int deep = parser.getDepth();
                error = new Error();
                while (true) {
                    int nextTag = parser.next();
                    if ((nextTag == XmlPullParser.END_TAG && parser.getDepth() <= deep)
                            || nextTag == XmlPullParser.END_DOCUMENT) {
                        break;
                    } else if (nextTag == XmlPullParser.START_TAG) {
                        String startTagName = parser.getName();
                        if ("Message".equals(startTagName)) {
                            error.message = parser.nextText();
                        } else if ("Code".equals(startTagName)) {
                            error.code = parser.nextText();
                            // The top-level code mirrors the parsed one, which lets getCode and
                            // callers that compare codes see it.
                            code = error.code;
                        } else if ("Resource".equals(startTagName)) {
                            error.resource = parser.nextText();
                        } else if ("RequestId".equals(startTagName)) {
                            error.requestId = parser.nextText();
                        } else if ("HostId".equals(startTagName)) {
                            error.hostId = parser.nextText();
                        }
                    }
                }
                MssLogger.log("ServiceException", "error body:" + error);
            }
        } catch (Exception e) {
            MssLogger.log("parseXML", e.toString());
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The raw body is logged whether or not parsing succeeded, decoded with the platform
        // default charset.
        MssLogger.log("ServiceException", "error info:" + new String(errorBody));
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final Error getError() {
        return error;
    }

    public final String getCode() {
        // A null or empty code, as left by an empty or unparsable body, reads as "unknown".
        return TextUtils.isEmpty(code) ? "unknown" : code;
    }
}
