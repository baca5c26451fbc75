/*
 * Failure reasons passed to ConfigListener.onFailure; three of them name specific server codes.
 */
package com.jaltalor.adconfig;

/**
 * 配置请求失败的原因
 */
public enum Status {
    NETWORK_ERROR,
    CODE_102,
    CODE_103,
    CODE_300,
    OTHER_CODE,
    RESPONSE_ERROR
}
