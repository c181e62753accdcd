/*
 * Forwards read and close unchanged to the wrapped InputStream. read therefore keeps that
 * contract: it returns the count of bytes read, or -1 at end of stream, and reports errors as
 * IOException.
 */
package com.evvenix.dowaload.multiplex.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * 响应体
 */
public class MttInputStream {
    private final InputStream mIn;

    public MttInputStream(InputStream in) {
        mIn = in;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return mIn.read(buffer, offset, length);
    }

    public void close() throws IOException {
        mIn.close();
    }
}
