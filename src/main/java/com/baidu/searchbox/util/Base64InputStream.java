/*
 * Wraps a stream and hands out Base64-decoded bytes, or encoded ones when encode is true. fill
 * reads up to 2048 raw bytes at a time, runs them through the coder, and exposes the coder's
 * output array as the readable window bufpos..bufsize. read, skip and available consume only that
 * window and call fill when it is empty. At end of input, fill calls process once more with finish
 * true so the coder can emit its last bytes.
 */
package com.baidu.searchbox.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that does Base64 decoding on the data read through
 * it.
 */
public class Base64InputStream extends FilterInputStream {
    private final Base64Coder decoder;
    /**
     * Set once the wrapped stream returns -1; later fills do nothing, so the window stays empty
     * and reads return -1.
     */
    private boolean eof;
    private static byte[] EMPTY = new byte[0];

    /**
     * Holds raw bytes from the wrapped stream; converted bytes live in decoder.output.
     */
    private byte[] buffer;
    private int bufpos;
    private int bufsize;

    /**
     * Performs Base64 decoding on the data read from the
     * underlying stream.
     *
     * @param in the input stream.
     * @param flags bit flags for controlling the decoder
     */
    public Base64InputStream(InputStream in, int flags) {
        this(in, flags, false);
    }

    /**
     * Performs Base64 encoding or decoding on the data read from the
     * underlying stream.
     *
     * @param in the input stream.
     * @param flags bit flags for controlling the decoder
     * @param encode true to encode, false to decode.
     */
    public Base64InputStream(InputStream in, int flags, boolean encode) {
        super(in);
        this.eof = false;
        if (encode) {
            this.decoder = new Base64Encoder(flags, null);
        } else {
            this.decoder = new Base64Decoder(flags, null);
        }
        buffer = new byte[2048];
        // The output array is sized once for a full 2048-byte chunk, so every process call fits
        // without reallocation.
        decoder.output = new byte[decoder.maxOutputSize(buffer.length)];
        bufpos = 0;
        bufsize = 0;
    }

    private void fill() throws IOException {
        if (eof) {
            return;
        }
        boolean result;
        int len = in.read(buffer);
        if (len == -1) {
            eof = true;
            // An empty input with finish true flushes whatever the coder still holds.
            result = decoder.process(EMPTY, 0, 0, true);
        } else {
            result = decoder.process(buffer, 0, len, false);
        }
        // A false result means malformed input and surfaces as an IOException.
        if (!result) {
            throw new IOException("bad base-64");
        }
        bufsize = decoder.outputLength;
        bufpos = 0;
    }

    /**
     * Returns the number of decoded bytes available for reading.
     */
    @Override
    public int available() {
        // Counts only bytes already converted, not those still waiting in the wrapped stream.
        return bufsize - bufpos;
    }

    /**
     * Closes the input stream and frees internal buffers.
     */
    @Override
    public void close() throws IOException {
        in.close();
        buffer = null;
    }

    /**
     * @throws UnsupportedOperationException
     */
    @Override
    public void mark(int readLimit) {
        throw new UnsupportedOperationException();
    }

    /**
     * @throws UnsupportedOperationException
     */
    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * Reads one byte of data.
     *
     * @throws IOException if the stream is closed or another
     *         IO error occurs.
     */
    @Override
    public int read() throws IOException {
        if (bufpos >= bufsize) {
            fill();
        }
        if (bufpos >= bufsize) {
            return -1;
        }
        // The mask maps the signed byte into 0..255, keeping -1 free to mean end of stream.
        return decoder.output[bufpos++] & 0xFF;
    }

    /**
     * Reads decoded data into an array of bytes.
     *
     * @throws IOException if the stream is closed or another
     *         IO error occurs.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (bufpos >= bufsize) {
            fill();
        }
        if (bufpos >= bufsize) {
            return -1;
        }
        // Returns at most what is buffered, e.g. a request for 100 with 30 bytes left returns 30,
        // so callers must loop.
        int result = Math.min(len, bufsize - bufpos);
        System.arraycopy(decoder.output, bufpos, b, off, result);
        bufpos += result;
        return result;
    }

    /**
     * @throws UnsupportedOperationException
     */
    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    /**
     * Skip the given number of bytes of decoded data.
     *
     * @throws IOException if the stream is closed or another
     *         IO error occurs.
     */
    @Override
    public long skip(long n) throws IOException {
        if (bufpos >= bufsize) {
            fill();
        }
        if (bufpos >= bufsize) {
            return 0;
        }
        // Skips only within the current window, so the result can be smaller than n.
        long result = Math.min(n, bufsize - bufpos);
        bufpos += (int) result;
        return result;
    }
}
