/*
 * Encodes bytes written to it, or decodes them when encode is false, and passes the result to the
 * wrapped stream. Single-byte writes collect in a 1024-byte buffer. Array writes first flush that
 * buffer and then go straight to encodeChunk, which keeps the byte order. encodeChunk grows the
 * coder's output array as needed, runs process and writes outputLength bytes. close emits the
 * final block with finish true, then closes or only flushes the wrapped stream depending on flags;
 * IOExceptions are rethrown unchecked because these overrides declare none.
 */
package com.baidu.searchbox.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that does Base64 encoding on the data written to it,
 * writing the resulting data to another OutputStream.
 */
public class Base64OutputStream extends FilterOutputStream {
    private final Base64Coder encoder;
    /**
     * Kept for close, which tests bit 0x10.
     */
    private final int flags;

    /**
     * Allocated on the first single-byte write.
     */
    private byte[] buffer = null;
    private int bufferPos = 0;

    private static byte[] EMPTY = new byte[0];

    /**
     * Performs Base64 encoding on the data written to the stream,
     * writing the encoded data to another OutputStream.
     *
     * @param out the output stream where the encoded data is eventually written.
     * @param flags bit flags for controlling the encoder
     */
    public Base64OutputStream(OutputStream out, int flags) {
        this(out, flags, true);
    }

    /**
     * Performs Base64 encoding or decoding on the data written to the stream,
     * writing the encoded data to another OutputStream.
     *
     * @param out the output stream where the encoded data is eventually written.
     * @param flags bit flags for controlling the encoder
     * @param encode true to encode, false to decode.
     */
    public Base64OutputStream(OutputStream out, int flags, boolean encode) {
        super(out);
        this.flags = flags;
        if (encode) {
            encoder = new Base64Encoder(flags, null);
        } else {
            encoder = new Base64Decoder(flags, null);
        }
    }

    private void flushBuffer() throws IOException {
        // An empty buffer means nothing is pending, so no extra process call is made.
        if (bufferPos > 0) {
            encodeChunk(buffer, 0, bufferPos, false);
            bufferPos = 0;
        }
    }

    private void encodeChunk(byte[] out, int offset, int len, boolean finish) throws IOException {
        // The output array is replaced only when it is smaller than maxOutputSize(len); otherwise
        // it is reused.
        encoder.output = ensureCapacity(encoder.output, encoder.maxOutputSize(len));
        if (!encoder.process(out, offset, len, finish)) {
            throw new IOException("bad base-64");
        }
        // Only the first outputLength bytes are valid; the rest of the array holds leftovers.
        this.out.write(encoder.output, 0, encoder.outputLength);
    }

    private byte[] ensureCapacity(byte[] b, int len) {
        return (b == null || b.length < len) ? new byte[len] : b;
    }

    /**
     * Flushes and closes the stream, freeing any resources.
     */
    @Override
    public void close() {
        try {
            IOException thrown = null;

            try {
                flushBuffer();
                // The finishing call lets the coder emit its final partial group.
                encodeChunk(EMPTY, 0, 0, true);
            } catch (IOException e) {
                thrown = e;
            }
            try {
                // flag 0x10: only flush the wrapped stream instead of closing it
                if ((flags & 0x10) == 0) {
                    out.close();
                } else {
                    out.flush();
                }
            } catch (IOException e) {
                // The first failure wins: an encoding error is reported even if closing the
                // wrapped stream also fails.
                if (thrown == null) {
                    thrown = e;
                }
            }
            if (thrown != null) {
                throw thrown;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Write a single byte of data.
     *
     * @param b the byte to write.
     */
    @Override
    public void write(int b) {
        try {
            if (buffer == null) {
                buffer = new byte[1024];
            }
            // A full buffer is encoded before the new byte is stored, so at most 1024 bytes ever
            // wait.
            if (bufferPos >= buffer.length) {
                encodeChunk(buffer, 0, bufferPos, false);
                bufferPos = 0;
            }
            buffer[bufferPos++] = (byte) b;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Write bytes to the stream.
     *
     * @param b contains the bytes to be written.
     * @param off the start offset of the bytes in {@code b}
     * @param len the number of bytes to write.
     */
    @Override
    public void write(byte[] b, int off, int len) {
        try {
            // A zero or negative len writes nothing and leaves buffered bytes pending.
            if (len > 0) {
                // Pending single bytes go out first so the output order matches the write order.
                flushBuffer();
                encodeChunk(b, off, len, false);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the checked exception passes through
        // unchanged; the return type only lets callers write "throw".
        throw (T) thrown;
    }
}
