package com.jaltalor.analysis;

/** The activation server's answer. */
public class ApiResponse {
    public int code;
    public String message;
    public String accessToken;
    public String advertiserId;
}
