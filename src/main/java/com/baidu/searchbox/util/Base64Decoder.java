/*
 * Base64 decoder that can be fed in pieces: process turns each complete group of four
 * characters into three bytes and keeps a partial group for the next call. Line breaks and
 * spaces are skipped; '=' padding ends the data. Flag 8 selects the URL-safe alphabet ('-' and
 * '_'), as in android.util.Base64. Returns false on a character outside the alphabet, on data
 * after the padding, or when the input ends with a lone character.
 */
package com.baidu.searchbox.util;

class Base64Decoder extends Base64Coder {
    private static final int SKIP = -1;
    private static final int BAD = -2;
    private static final int EQUALS = -3;
    private static final int[] DECODE = table("+/");
    private static final int[] DECODE_WEBSAFE = table("-_");

    private final int[] alphabet;
    /**
     * Bits gathered for the current group.
     */
    private int value = 0;
    /**
     * Characters in the current group (0-3), or 4 once padding has been seen.
     */
    private int state = 0;
    /**
     * '=' characters still allowed after the padding began.
     */
    private int equalsLeft = 0;

    Base64Decoder(int flags, byte[] output) {
        this.output = output;
        this.alphabet = (flags & 8) == 0 ? DECODE : DECODE_WEBSAFE;
    }

    private static int[] table(String last) {
        int[] t = new int[256];
        java.util.Arrays.fill(t, BAD);
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789" + last;
        for (int i = 0; i < chars.length(); i++) {
            t[chars.charAt(i)] = i;
        }
        t['\n'] = SKIP;
        t['\r'] = SKIP;
        t[' '] = SKIP;
        t['\t'] = SKIP;
        t['='] = EQUALS;
        return t;
    }

    @Override
    public int maxOutputSize(int length) {
        return length * 3 / 4 + 10;
    }

    @Override
    public boolean process(byte[] input, int offset, int length, boolean finish) {
        byte[] out = this.output;
        int op = 0;
        for (int p = offset; p < offset + length; p++) {
            int d = this.alphabet[input[p] & 0xff];
            if (d == SKIP) {
                continue;
            }
            if (this.state == 4) {
                if (d == EQUALS && this.equalsLeft > 0) {
                    this.equalsLeft--;
                    continue;
                }
                return false;
            }
            if (d == EQUALS) {
                // "xx==" or "xxx=": flush the partial group.
                if (this.state == 2) {
                    out[op++] = (byte) (this.value >> 4);
                    this.equalsLeft = 1;
                } else if (this.state == 3) {
                    out[op++] = (byte) (this.value >> 10);
                    out[op++] = (byte) (this.value >> 2);
                    this.equalsLeft = 0;
                } else {
                    return false;
                }
                this.state = 4;
                continue;
            }
            if (d == BAD) {
                return false;
            }
            this.value = (this.value << 6) | d;
            if (++this.state == 4) {
                out[op++] = (byte) (this.value >> 16);
                out[op++] = (byte) (this.value >> 8);
                out[op++] = (byte) this.value;
                this.state = 0;
                this.value = 0;
            }
        }
        if (finish) {
            if (this.state == 1) {
                return false;
            } else if (this.state == 2) {
                out[op++] = (byte) (this.value >> 4);
            } else if (this.state == 3) {
                out[op++] = (byte) (this.value >> 10);
                out[op++] = (byte) (this.value >> 2);
            }
            this.state = 0;
            this.value = 0;
            this.equalsLeft = 0;
        }
        this.outputLength = op;
        return true;
    }
}
