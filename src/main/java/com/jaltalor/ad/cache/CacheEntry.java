/*
 * Holds one named entry with a delay in milliseconds, a label joining the name, a decoded
 * separator and the delay, and a Timing record. The record's creation time is stamped from the
 * wall clock at construction.
 */
package com.jaltalor.ad.cache;

import com.StringDecoder;

public class CacheEntry {
  public static final String NAME_PRIMARY = StringDecoder.decode(new byte[]{}, "");
  public static final String NAME_SECONDARY = StringDecoder.decode(new byte[]{}, "");
  public static final String NAME_TERTIARY = StringDecoder.decode(new byte[]{}, "");
  public static final String NAME_QUATERNARY = StringDecoder.decode(new byte[]{}, "");
  public static final String NAME_QUINARY = StringDecoder.decode(new byte[]{}, "");

  public final String name;
  public final String label; // name and delay joined into one key
  public final Timing timing;

  public final int delayMillis; // wait before the entry is due

  /**
   * For example, name n with delay 500 gives the label n, then the separator, then 500.
   */
  public CacheEntry(String name, int delayMillis) {
    this.name = name;
    this.delayMillis = delayMillis;
    this.label = name + StringDecoder.decode(new byte[]{}, "") + delayMillis;
    this.timing = new Timing();
    this.timing.createdAt = System.currentTimeMillis();
  }

  public static CacheEntry create(String name, int delayMillis) {
    return new CacheEntry(name, delayMillis);
  }

  /**
   * Delegates with a delay of 0, so the label ends in 0.
   */
  public static CacheEntry create(String name) {
    // due at once if not specified
    return create(name, 0);
  }
}
