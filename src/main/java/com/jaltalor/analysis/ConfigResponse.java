package com.jaltalor.analysis;

/** The SLS token server's answer; also the cached token. */
public class ConfigResponse {
    public int code;
    /** Server time in seconds. */
    public long serverTime;
    public SecurityToken token = new SecurityToken();
}
