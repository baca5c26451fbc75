/*
 * Singleton ObjectPool of RewardVideoAd items, topped up to three. The first fill runs eight
 * seconds after setServers, and later loads are spaced three seconds apart. Every loaded item is
 * accepted and counts as fresh, so take returns the oldest stored item. With maxIdle 0, poll hands
 * out any stored item.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;
import com.jaltalor.ad.controller.RewardVideoAd;

public class FastPool extends ObjectPool<RewardVideoAd> {
  private static final String TAG = StringDecoder.decode(new byte[]{}, "");

  private static final FastPool INSTANCE = new FastPool();

  private FastPool() {
    super(StringDecoder.decode(new byte[]{}, ""), /* minIdle= */ 3, /* maxIdle= */ 0, /* fillDelay= */ 8, /* refillSeconds= */ 3);
  }

  public static FastPool getInstance() {
    return INSTANCE;
  }

  @Override
  protected RewardVideoAd createItem(String serverId) {
    return new RewardVideoAd(serverId);
  }

  @Override
  protected boolean accepts(RewardVideoAd videoAd) {
    return true;
  }

  @Override
  protected boolean isFresh(RewardVideoAd videoAd) {
    return true;
  }
}
