/*
 * Turns stored strings back into text through a shared StringFogImpl and a fixed key; decrypt only
 * forwards to decode.
 */
package com.prirato.base.strings;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringDecryptor {

    public static final StringFogImpl decryptor = new StringFogImpl();

    public static String decode(String encrypted) {
        // getBytes uses the platform default charset for both the input and the key.
        return decryptor.decrypt(encrypted.getBytes(), "prirato_hello".getBytes());
    }

    public static String decrypt(String encrypted) {
        return decode(encrypted);
    }
}
