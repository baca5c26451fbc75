package com.jaltalor.ad.cache;

import com.StringDecoder;

public class CacheEntry {
  public static final String NAME_PRIMARY = StringDecoder.decode(new byte[]{}, "");
  public static final String NAME_SECONDARY = StringDecoder.decode(new byte[]{}, "");
  public static final String NAME_TERTIARY = StringDecoder.decode(new byte[]{}, "");
  public static final String NAME_QUATERNARY = StringDecoder.decode(new byte[]{}, "");
  public static final String NAME_QUINARY = StringDecoder.decode(new byte[]{}, "");

  public final String name;
  public final String label; // name and page joined into one key
  public final Timing timing;

  public final int page; // page number

  public CacheEntry(String name, int page) {
    this.name = name;
    this.page = page;
    this.label = name + StringDecoder.decode(new byte[]{}, "") + page;
    this.timing = new Timing();
    this.timing.createdAt = System.currentTimeMillis();
  }

  public static CacheEntry create(String name, int page) {
    return new CacheEntry(name, page);
  }

  public static CacheEntry create(String name) {
    // use page zero if not specified
    return create(name, 0);
  }
}
