/*
 * Defers building the real stream until the first call that needs it, then forwards each read,
 * skip and available call to that stream. Subclasses supply createStream. A failed creation is
 * kept in error and rethrown on every later access, so creation is never retried. reset drops the
 * delegate, so the next read builds a fresh stream from the start, which is why mark has nothing
 * to do.
 */
package com.dianping.util;

import java.io.IOException;
import java.io.InputStream;

public abstract class LazyInputStream extends InputStream
{
    /**
     * Null until the first access, and null again after reset.
     */
    public InputStream delegate;
    public IOException error;

    // Creates the underlying stream on first use; a creation failure is remembered and rethrown
    public final synchronized InputStream inputStream() throws IOException
    {
	if (error != null)
	    throw error;
	if (delegate == null)
	{
	    try
	    {
		delegate = createStream();
	    }
	    catch (IOException e)
	    {
		this.error = e;
		throw e;
	    }
	}
	return delegate;
    }

    @Override
    public final void close() throws IOException
    {
	// Returns when no stream was ever created, so close does not call createStream.
	if (delegate == null)
	    return;
	inputStream().close();
    }

    @Override
    public final int read() throws IOException
    {
	return inputStream().read();
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException
    {
	return inputStream().read(buffer, offset, length);
    }

    @Override
    public final int read(byte[] buffer) throws IOException
    {
	return inputStream().read(buffer);
    }

    @Override
    public final int available() throws IOException
    {
	return inputStream().available();
    }

    @Override
    public synchronized final void reset() throws IOException
    {
	// The old delegate is dropped without being closed, and the next access calls createStream
	// again.
	delegate = null;
    }

    @Override
    public final long skip(long n) throws IOException
    {
	return inputStream().skip(n);
    }

    @Override
    public final void mark(int readlimit)
    {
	// do nothing
    }

    @Override
    public final boolean markSupported()
    {
	// Reports support because reset always restarts from a newly created stream, whatever the
	// mark.
	return true;
    }

    public abstract InputStream createStream() throws IOException;
}
