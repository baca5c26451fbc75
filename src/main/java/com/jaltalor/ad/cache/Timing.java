/*
 * Mutable per-entry counters: the creation time in milliseconds plus hit and miss counts, which
 * toString joins with decoded labels.
 */
package com.jaltalor.ad.cache;

import com.StringDecoder;

public class Timing {
  public long createdAt = 0L;
  public long hits = 0L;
  public long misses = 0L;

  @Override
  public String toString() {
    return StringDecoder.decode(new byte[]{}, "") + createdAt
        + StringDecoder.decode(new byte[]{}, "") + hits
        + StringDecoder.decode(new byte[]{}, "") + misses + "";
  }
}
