/*
 * Singleton round-robin pool that wraps the id from next() in a new InterstitialAd. createEntry
 * returns null when that id is null or empty, so callers must check for null before using the
 * result.
 */
package com.jaltalor.ad.pool;

import android.text.TextUtils;

import com.StringDecoder;
import com.jaltalor.ad.controller.InterstitialAd;

public class StandbyPool extends RoundRobinPool {
  private static final String TAG = StringDecoder.decode(new byte[]{}, "");

  private static final StandbyPool INSTANCE = new StandbyPool();

  private StandbyPool() {
    super(StringDecoder.decode(new byte[]{}, ""));
  }

  @Override
  public void setServers(String[] servers) {
    super.setServers(servers);
  }

  public static StandbyPool getInstance() {
    return INSTANCE;
  }

  public InterstitialAd createEntry() {
    String serverId = next();
    return TextUtils.isEmpty(serverId) ? null : new InterstitialAd(serverId);
  }
}
