/*
 * Turns a raw configuration string into CacheEntry objects plus a cache-wide delay. The static
 * of() returns a shared empty instance for null and otherwise builds a new instance, whose
 * constructor runs parse() once. parse splits the source into items and splits each item into a
 * key and a count. It keeps only keys found in KNOWN_KEYS, then decides whether the delay belongs
 * to the single entry or to each entry.
 */
package com.jaltalor.ad.cache;

import android.util.Pair;

import com.StringDecoder;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.StringUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PageCache {
  private static final PageCache EMPTY = new PageCache();
  private static final Set<String> KNOWN_KEYS = new HashSet<>();

  static {
    KNOWN_KEYS.add(StringDecoder.decode(new byte[]{}, ""));
    KNOWN_KEYS.add(StringDecoder.decode(new byte[]{}, ""));
    KNOWN_KEYS.add(StringDecoder.decode(new byte[]{}, ""));
  }

  private int delayMillis = 0;
  private final List<CacheEntry> entries = new LinkedList<>();
  private final String source;

  private PageCache() {
    source = "";
  }

  private PageCache(String source) {
    this.source = source;
    parse();
  }

  public List<CacheEntry> getEntries() {
    return entries;
  }

  public int getDelayMillis() {
    return delayMillis;
  }

  public boolean isEmpty() {
    return entries.isEmpty();
  }

  /**
   * Any non-null string, even an empty one, is parsed into a new instance; only null returns
   * EMPTY.
   */
  public static PageCache of(String raw) {
    LogUtils.d(StringDecoder.decode(new byte[]{}, "") + raw);
    if (raw == null) {
      return EMPTY;
    }
    return new PageCache(raw);
  }

  private void parse() {
    LogUtils.d(StringDecoder.decode(new byte[]{}, "") + source);
    String[] infos = source.split(StringDecoder.decode(new byte[]{}, ""));
    List<Pair<String, Integer>> keys = new LinkedList<>();
    for (String info : infos) {
      String key = info;
      int count;
      // An item without the key-value separator becomes the whole key, with a count of 0.
      if (info.contains(StringDecoder.decode(new byte[]{}, ""))) {
        String[] kv = info.split(StringDecoder.decode(new byte[]{}, ""));
        key = kv[0];
        count = kv.length > 1 ? StringUtils.parseIntOrZero(kv[1]) : 0;
      } else {
        count = 0;
      }
      // Keys outside KNOWN_KEYS are dropped, and a repeated known key gives repeated entries.
      if (KNOWN_KEYS.contains(key)) {
        keys.add(Pair.create(key, count));
      }
    }
    // A single entry carries the delay of the whole cache instead of its own
    if (keys.size() == 1) {
      // For example, one matching item with count 500 gives an entry with delay 0 and a cache
      // delay of 500.
      Pair<String, Integer> head = keys.remove(0);
      entries.add(CacheEntry.create(head.first));
      delayMillis = head.second;
    } else {
      // With no matches nothing is added and the delay stays 0. With several matches, each entry
      // keeps its own count and the cache delay stays 0.
      for (Pair<String, Integer> key : keys) {
        entries.add(CacheEntry.create(key.first, key.second));
      }
    }
  }
}
