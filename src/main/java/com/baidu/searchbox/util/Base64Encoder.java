/*
 * Base64 encoder that can be fed in pieces: process converts what it is given, holding back the
 * last one or two bytes of an incomplete group until more input or the finishing call. Flags as
 * in android.util.Base64: 1 no padding, 2 no line breaks, 4 CRLF breaks, 8 URL-safe alphabet.
 * Lines hold 76 characters (57 input bytes) and each line, the last included, ends in a break.
 */
package com.baidu.searchbox.util;

class Base64Encoder extends Base64Coder {
    private static final byte[] ENCODE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] ENCODE_WEBSAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
    /**
     * Groups of four characters per line.
     */
    private static final int LINE_GROUPS = 19;

    final boolean doPadding;
    final boolean doNewline;
    final boolean doCr;
    private final byte[] alphabet;
    private final byte[] tail = new byte[2];
    private int tailLen = 0;
    /**
     * Groups still to go on the current line.
     */
    private int count = LINE_GROUPS;

    Base64Encoder(int flags, byte[] output) {
        this.output = output;
        this.doPadding = (flags & 1) == 0;
        this.doNewline = (flags & 2) == 0;
        this.doCr = (flags & 4) != 0;
        this.alphabet = (flags & 8) == 0 ? ENCODE : ENCODE_WEBSAFE;
    }

    @Override
    public int maxOutputSize(int length) {
        return length * 8 / 5 + 10;
    }

    @Override
    public boolean process(byte[] input, int offset, int length, boolean finish) {
        byte[] out = this.output;
        int op = 0;
        int p = offset;
        int end = offset + length;
        // Complete the held-back group first.
        while (this.tailLen > 0 && this.tailLen < 3 && p < end) {
            if (this.tailLen == 2) {
                op = group(out, op, this.tail[0], this.tail[1], input[p++]);
                this.tailLen = 0;
            } else if (end - p >= 2) {
                op = group(out, op, this.tail[0], input[p], input[p + 1]);
                p += 2;
                this.tailLen = 0;
            } else {
                this.tail[1] = input[p++];
                this.tailLen = 2;
            }
        }
        while (end - p >= 3) {
            op = group(out, op, input[p], input[p + 1], input[p + 2]);
            p += 3;
        }
        while (p < end) {
            this.tail[this.tailLen++] = input[p++];
        }
        if (finish) {
            if (this.tailLen == 1) {
                int v = (this.tail[0] & 0xff) << 16;
                out[op++] = this.alphabet[(v >> 18) & 0x3f];
                out[op++] = this.alphabet[(v >> 12) & 0x3f];
                if (this.doPadding) {
                    out[op++] = '=';
                    out[op++] = '=';
                }
                op = newline(out, op);
            } else if (this.tailLen == 2) {
                int v = ((this.tail[0] & 0xff) << 16) | ((this.tail[1] & 0xff) << 8);
                out[op++] = this.alphabet[(v >> 18) & 0x3f];
                out[op++] = this.alphabet[(v >> 12) & 0x3f];
                out[op++] = this.alphabet[(v >> 6) & 0x3f];
                if (this.doPadding) {
                    out[op++] = '=';
                }
                op = newline(out, op);
            } else if (this.count != LINE_GROUPS) {
                op = newline(out, op);
            }
            this.tailLen = 0;
            this.count = LINE_GROUPS;
        }
        this.outputLength = op;
        return true;
    }

    private int group(byte[] out, int op, byte b0, byte b1, byte b2) {
        int v = ((b0 & 0xff) << 16) | ((b1 & 0xff) << 8) | (b2 & 0xff);
        out[op++] = this.alphabet[(v >> 18) & 0x3f];
        out[op++] = this.alphabet[(v >> 12) & 0x3f];
        out[op++] = this.alphabet[(v >> 6) & 0x3f];
        out[op++] = this.alphabet[v & 0x3f];
        if (--this.count == 0) {
            op = newline(out, op);
        }
        return op;
    }

    private int newline(byte[] out, int op) {
        if (this.doNewline) {
            if (this.doCr) {
                out[op++] = '\r';
            }
            out[op++] = '\n';
            this.count = LINE_GROUPS;
        }
        return op;
    }
}
