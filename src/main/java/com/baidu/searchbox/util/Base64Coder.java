package com.baidu.searchbox.util;

/**
 * Coder base: process writes output and outputLength, returning false on bad input.
 */
abstract class Base64Coder {

    public byte[] output;
    public int outputLength;

    public abstract boolean process(byte[] input, int offset, int length, boolean finish);

    public abstract int maxOutputSize(int length);
}
