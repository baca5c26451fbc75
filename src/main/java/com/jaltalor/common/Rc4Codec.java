/*
 * Encrypts and decrypts strings with the RC4 stream cipher and carries the cipher bytes as Base64
 * text. Encryption encodes the text in the charset, runs RC4 with the key's bytes in that charset,
 * and Base64-encodes the result. Decryption trims the input, decodes the Base64, runs RC4 the same
 * way and decodes the bytes back to text. RC4 XORs the data with a keystream, so one rc4 routine
 * serves both directions.
 */
package com.jaltalor.common;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * RC4 加解密，密文以 Base64 传输（纯 Java，后端替身也使用它）
 */
public final class Rc4Codec {

    public static final String key = "jaltalor-rc4-local-key";

    private Rc4Codec() {
    }

    public static String encryptToBase64(String data, String key, String charset) throws UnsupportedEncodingException {
        String cs = charsetOf(charset);
        return Base64.getEncoder().encodeToString(rc4(data.getBytes(cs), key.getBytes(cs)));
    }

    public static String decryptFromBase64(String data, String key, String charset) throws UnsupportedEncodingException {
        String cs = charsetOf(charset);
        return new String(rc4(Base64.getDecoder().decode(data.trim()), key.getBytes(cs)), cs);
    }

    private static String charsetOf(String charset) {
        // A null or empty charset falls back to UTF-8.
        return charset == null || charset.isEmpty() ? "UTF-8" : charset;
    }

    private static byte[] rc4(byte[] input, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // Key scheduling repeats the key bytes in a cycle, so the key needs at least one byte,
            // since the index is taken modulo its length.
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[input.length];
        for (int n = 0, i = 0, j = 0; n < input.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (input[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
