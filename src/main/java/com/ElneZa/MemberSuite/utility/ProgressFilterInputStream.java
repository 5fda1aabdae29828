/*
 * Wraps an input stream and sends the byte count of every bulk read through a private progress
 * hook. The hook currently hands the count back unchanged, so callers get exactly what the wrapped
 * stream returns. The expected total length is stored at construction.
 */
package com.ElneZa.MemberSuite.utility;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressFilterInputStream extends FilterInputStream {
    public long Length = 0;
    long totalRead = 0;
    public float Percentage = 0.0f;
    int counter = 0;

    public ProgressFilterInputStream(InputStream in, long length) {
        super(in);
        this.Length = length;
    }

    /**
     * Overrides FilterInputStream.read to pass each read count through updateProgress.
     */
    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        int localRead = super.read(buffer, offset, byteCount);
        // The -1 end-of-stream marker passes through the hook and the cast unchanged, so callers
        // still see end of stream.
        return (int) updateProgress(localRead);
    }

    /**
     * Progress hook; currently returns the read count unchanged.
     */
    private long updateProgress(long numBytesRead) {
        return numBytesRead;
    }
}
