/*
 * Five events, each pairing a numeric code from 1 to 5 with a lowercase log name.
 */
package com.jaltalor.analysis;

/**
 * 广告事件：code 为上报的值，name 为日志中的名字。
 */
public enum AdEvent {
    LOADED(1, "loaded"),
    FAILED(2, "failed"),
    SHOWN(3, "shown"),
    CLICKED(4, "clicked"),
    CLOSED(5, "closed");

    public final int code;
    /**
     * A plain field, distinct from the enum's name(), which answers the uppercase constant.
     */
    public final String name;

    AdEvent(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
