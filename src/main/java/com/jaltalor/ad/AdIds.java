/*
 * Holds string constants for the ad package as static final fields. Most are produced by
 * StringDecoder.decode when the class is first initialized, so their values exist only at run
 * time. The last five are plain literal keys.
 */
package com.jaltalor.ad;

import com.StringDecoder;

/**
 * Ad id constants.
 */
public class AdIds {

    /**
     * The decoded fields are not compile-time constants. Code that reads them looks them up here
     * at run time, which triggers class initialization and runs every decode call in declaration
     * order. In that order VALUE_33 to VALUE_35 come before VALUE_30 to VALUE_32.
     */
    public static final String PLACEHOLDER_KEY = StringDecoder.decode(new byte[]{}, "");

    /**
     * Each decoded field depends on no other field, so reordering the declarations changes only
     * the order of the decode calls.
     */
    public static final String VALUE_2 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_3 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_4 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_5 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_6 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_7 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_8 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_9 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_10 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_11 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_12 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_13 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_14 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_15 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_16 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_17 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_18 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_19 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_20 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_21 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_22 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_23 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_24 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_25 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_26 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_27 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_28 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_29 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_33 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_34 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_35 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_30 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_31 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_32 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_36 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_37 = StringDecoder.decode(new byte[]{}, "");

    public static final String VALUE_38 = StringDecoder.decode(new byte[]{}, "");

    /**
     * This key and the ones below are literal compile-time constants, which the Java compiler
     * copies into every class that uses them. After changing a value, recompile all callers, or
     * they keep the old text.
     */
    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_ID_SOURCE = "device_id_source";

    public static final String KEY_UFROM = "ufrom";

    public static final String KEY_ACTIVATED = "activated";

    public static final String APP_LAUNCH = "app_launch_count";

}
