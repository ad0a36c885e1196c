/*
 * Base64-encodes byte arrays by sizing the output buffer exactly up front and letting
 * Base64Encoder fill it in one pass.
 */
package com.baidu.searchbox.util;

import java.io.UnsupportedEncodingException;

public class Base64 {
    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encodeAll(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);
        // Every full 3-byte group yields 4 characters. A trailing 1 or 2 bytes yield 4 padded
        // characters, or 2 or 3 unpadded ones. For len 5 that is 4 plus 4 = 8 padded, or 4 plus 3
        // = 7 unpadded.
        int output_len = len / 3 * 4;
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else
            switch (len % 3) {
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        if (encoder.doNewline && len > 0) {
            // One separator per line of up to 57 input bytes, so len 58 gives 2 lines.
            int lines = (len - 1) / 57 + 1;
            int separator_len = encoder.doCr ? 2 : 1;
            output_len += lines * separator_len;
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);

        assert encoder.outputLength == output_len;
        return encoder.output;
    }

    public static byte[] encodeAll(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }
}
