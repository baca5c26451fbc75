/*
 * Carries a config answer: a result code, switch values in Data, slot lists in AdData and a ufrom
 * string. copy returns an instance whose Data and AdData are separate copies of this one's.
 */
package com.jaltalor.adconfig;

import java.util.Objects;

/**
 * 广告配置接口的应答
 */
public final class AdResponse {
    public int code;
    public Data data = new Data();
    public AdData adData = new AdData();
    public String ufrom;

    public AdResponse copy() {
        AdResponse c = new AdResponse();
        c.code = code;
        // Both data and adData must be non-null here.
        c.data = data.copy();
        c.adData = adData.copy();
        c.ufrom = ufrom;
        return c;
    }

    public boolean isDataEqual(Data other) {
        // Compares only Data, ignoring code, ufrom and adData; a null other answers false.
        return data.equals(other);
    }

    @Override
    public String toString() {
        return "AdResponse{code=" + code + ", data=" + data + ", adData=" + adData + ", ufrom=" + ufrom + "}";
    }

    /** 配置开关与数值；c07、c11、c13 为交给游戏的地址 */
    public static final class Data implements Cloneable {
        public int c00, c01, c02, c03, c04, c05, c06, c08, c09, c10, c12, c14;
        public String c07, c11, c13, ds;

        public Data copy() {
            try {
                // A shallow clone is enough, since every field is a primitive or an immutable
                // String.
                return (Data) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            // Covers all sixteen fields, and hashCode uses the same set, so equal Data hash alike.
            if (this == o) return true;
            if (!(o instanceof Data)) return false;
            Data d = (Data) o;
            return c00 == d.c00 && c01 == d.c01 && c02 == d.c02 && c03 == d.c03 && c04 == d.c04
                    && c05 == d.c05 && c06 == d.c06 && c08 == d.c08 && c09 == d.c09 && c10 == d.c10
                    && c12 == d.c12 && c14 == d.c14 && Objects.equals(c07, d.c07)
                    && Objects.equals(c11, d.c11) && Objects.equals(c13, d.c13) && Objects.equals(ds, d.ds);
        }

        @Override
        public int hashCode() {
            return Objects.hash(c00, c01, c02, c03, c04, c05, c06, c08, c09, c10, c12, c14, c07, c11, c13, ds);
        }

        @Override
        public String toString() {
            return "Data{c00=" + c00 + ", c01=" + c01 + ", c02=" + c02 + ", c03=" + c03 + ", c04=" + c04
                    + ", c05=" + c05 + ", c06=" + c06 + ", c07=" + c07 + ", c08=" + c08 + ", c09=" + c09
                    + ", c10=" + c10 + ", c11=" + c11 + ", c12=" + c12 + ", c13=" + c13 + ", c14=" + c14
                    + ", ds=" + ds + "}";
        }
    }
}
