package com;

/**
 * Reads the strings that the code keeps hidden. They stay hidden here: nothing is decoded and
 * every call answers an empty string.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        return "";
    }
}
