package com.jaltalor.analysis;

/** A temporary SLS access key. */
public class SecurityToken {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    /** Expiry time in seconds. */
    public long expiration;
}
