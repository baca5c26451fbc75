/*
 * Singleton ObjectPool of NativeExpressAd items, topped up to nine. The first fill runs three
 * seconds after setServers, and later loads are spaced one second apart. A loaded ad is kept only
 * if it is not expired. take returns ads that are loaded and valid, while poll hands out the
 * others first, or a fresh one only while more than two are stored.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;
import com.jaltalor.ad.controller.NativeExpressAd;

public class SlowPool extends ObjectPool<NativeExpressAd> {
  private static final String TAG = StringDecoder.decode(new byte[]{}, "");

  private static final SlowPool INSTANCE = new SlowPool();

  private SlowPool() {
    super(StringDecoder.decode(new byte[]{}, ""), /* minIdle= */ 9, /* maxIdle= */ 2, /* fillDelay= */ 3, /* refillSeconds= */ 1);
  }

  public static SlowPool getInstance() {
    return INSTANCE;
  }

  @Override
  protected NativeExpressAd createItem(String serverId) {
    return new NativeExpressAd(serverId);
  }

  @Override
  protected boolean isFresh(NativeExpressAd expressAd) {
    return expressAd.isLoaded() && expressAd.isValid();
  }

  @Override
  protected boolean accepts(NativeExpressAd expressAd) {
    return !expressAd.isExpired();
  }
}
