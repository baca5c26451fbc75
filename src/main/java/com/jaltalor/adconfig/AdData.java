/*
 * Holds seven parallel lists of ad slot ids. merge overlays the non-empty lists of another
 * instance, and copy builds a fresh instance by merging into empty defaults.
 */
package com.jaltalor.adconfig;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

/**
 * 各类广告位 ID 列表
 */
public final class AdData {
    /**
     * Each list starts as an empty array rather than null.
     */
    public String[] ysIds = new String[0];
    public String[] jlIds = new String[0];
    public String[] hfIds = new String[0];
    public String[] kpIds = new String[0];
    public String[] qpIds = new String[0];
    public String[] cpIds = new String[0];
    public String[] xftbIds = new String[0];

    public AdData copy() {
        AdData c = new AdData();
        // Merging into empty lists clones each non-empty list; an empty or null list leaves the
        // new empty array in place.
        c.merge(this);
        return c;
    }

    /** 用 other 中非空的列表替换当前列表 */
    public void merge(AdData other) {
        // A null other leaves every list unchanged.
        if (other == null) return;
        // Example: ours [a] with other's [] keeps [a]; other's [b, c] replaces it with a clone of
        // [b, c].
        ysIds = pick(other.ysIds, ysIds);
        jlIds = pick(other.jlIds, jlIds);
        hfIds = pick(other.hfIds, hfIds);
        kpIds = pick(other.kpIds, kpIds);
        qpIds = pick(other.qpIds, qpIds);
        cpIds = pick(other.cpIds, cpIds);
        xftbIds = pick(other.xftbIds, xftbIds);
    }

    public boolean isEqual(AdData other) {
        // Compares element by element in order, so [a, b] and [b, a] differ, while two null arrays
        // count as equal.
        return other != null && Arrays.equals(ysIds, other.ysIds) && Arrays.equals(jlIds, other.jlIds)
                && Arrays.equals(hfIds, other.hfIds) && Arrays.equals(kpIds, other.kpIds)
                && Arrays.equals(qpIds, other.qpIds) && Arrays.equals(cpIds, other.cpIds)
                && Arrays.equals(xftbIds, other.xftbIds);
    }

    /**
     * Kept out of serialization so fastjson does not write this getter as an extra property.
     */
    @JSONField(serialize = false)
    public boolean isEmpty() {
        return empty(ysIds) && empty(jlIds) && empty(hfIds) && empty(kpIds)
                && empty(qpIds) && empty(cpIds) && empty(xftbIds);
    }

    private static boolean empty(String[] ids) {
        // Null and zero length count the same.
        return ids == null || ids.length == 0;
    }

    private static String[] pick(String[] ids, String[] current) {
        return empty(ids) ? current : ids.clone();
    }

    @Override
    public String toString() {
        return "AdData{ys=" + Arrays.toString(ysIds) + ", jl=" + Arrays.toString(jlIds)
                + ", hf=" + Arrays.toString(hfIds) + ", kp=" + Arrays.toString(kpIds)
                + ", qp=" + Arrays.toString(qpIds) + ", cp=" + Arrays.toString(cpIds)
                + ", xftb=" + Arrays.toString(xftbIds) + "}";
    }
}
