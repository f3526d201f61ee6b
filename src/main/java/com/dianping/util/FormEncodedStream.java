/*
 * Supplies a form body in the name=value&name=value format as a lazily created byte stream.
 * buildQuery joins the map entries in HashMap iteration order and URL-encodes each value with the
 * charset. createStream turns that text into bytes on the first read.
 */
package com.dianping.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

public class FormEncodedStream extends LazyInputStream
{
    public HashMap<String, String> params;
    public String charset;

    public FormEncodedStream(HashMap<String, String> params)
    {
	this.params = params;
	this.charset = "UTF-8";
    }

    @Override
    public final InputStream createStream() throws IOException
    {
	try
	{
	    return new ByteArrayInputStream(buildQuery().getBytes(this.charset));
	}
	catch (UnsupportedCharsetException e)
	{
	    // getBytes throws UnsupportedEncodingException, which is already an IOException. Only
	    // UnsupportedCharsetException is wrapped here, so LazyInputStream can record it.
	    throw new IOException(e.getMessage());
	}
    }

    public final String buildQuery() throws UnsupportedEncodingException
    {
	StringBuilder sb = new StringBuilder();
	for (Map.Entry<String, String> param : params.entrySet())
	{
	    // Puts a separator before every pair except the first.
	    if (sb.length() > 0)
		sb.append('&');
	    // Keys are written without encoding, and a null value leaves nothing after '='. For
	    // example, a="x y" and b=null give a=x+y&b=, in whatever order the map yields them.
	    sb.append(param.getKey());
	    sb.append('=');
	    if (param.getValue() != null)
		sb.append(URLEncoder.encode(param.getValue(), charset));
	}
	return sb.toString();
    }

    @Override
    public final String toString()
    {
	try
	{
	    // Returns an empty string when the charset is rejected, so toString never throws.
	    return buildQuery();
	}
	catch (Exception e)
	{
	    return "";
	}
    }
}
