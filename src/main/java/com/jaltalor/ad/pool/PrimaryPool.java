/*
 * Singleton round-robin pool that wraps the id from next() in a new FloatIconAd. createEntry
 * returns null when that id is null or empty, so callers must check for null before using the
 * result.
 */
package com.jaltalor.ad.pool;

import android.text.TextUtils;

import com.StringDecoder;
import com.jaltalor.ad.controller.FloatIconAd;

public class PrimaryPool extends RoundRobinPool {
  private static final String TAG = StringDecoder.decode(new byte[]{}, "");

  private static final PrimaryPool INSTANCE = new PrimaryPool();

  private PrimaryPool() {
    super(StringDecoder.decode(new byte[]{}, ""));
  }

  @Override
  public void setServers(String[] servers) {
    super.setServers(servers);
  }

  public static PrimaryPool getInstance() {
    return INSTANCE;
  }

  public FloatIconAd createEntry() {
    String serverId = next();
    return TextUtils.isEmpty(serverId) ? null : new FloatIconAd(serverId);
  }
}
