package com.evmebex.android.lib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

public class UrlEncodeUtils {

    /**
     * UTF-8 form encoding, e.g. "a b&c" gives "a+b%26c". Null stays null.
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * True when value already holds %XX escapes that decode to valid UTF-8, e.g. "%E4%BD%A0";
     * false for plain text and for broken escapes.
     */
    public static boolean isUtf8Url(String value) {
        if (value == null || value.indexOf('%') < 0) {
            return false;
        }
        ByteBuffer bytes = ByteBuffer.allocate(value.length());
        boolean escaped = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '%') {
                if (i + 2 >= value.length()) {
                    return false;
                }
                int hi = Character.digit(value.charAt(i + 1), 16);
                int lo = Character.digit(value.charAt(i + 2), 16);
                if (hi < 0 || lo < 0) {
                    return false;
                }
                bytes.put((byte) ((hi << 4) | lo));
                escaped = true;
                i += 2;
            } else if (c < 0x80) {
                bytes.put((byte) c);
            } else {
                return false;
            }
        }
        bytes.flip();
        try {
            Charset.forName("UTF-8").newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(bytes);
            return escaped;
        } catch (CharacterCodingException e) {
            return false;
        }
    }
}
