/*
 * Two small string helpers that tolerate null: integer parsing that yields 0, and comma joining
 * inside square brackets.
 */
package com.jaltalor.common;

/**
 * 字符串工具。
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** 解析整数，null 或格式错误时返回 0。 */
    public static int parseIntOrZero(String text) {
        try {
            // Trims first, so " 42 " parses as 42.
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /** 把各项用逗号连接并包在方括号里。 */
    public static String joinWrapped(String[] items) {
        return "[" + (items == null ? "" : String.join(",", items)) + "]";
    }
}
