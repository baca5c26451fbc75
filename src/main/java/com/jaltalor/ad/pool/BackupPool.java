/*
 * Singleton round-robin pool of server ids with no behavior of its own; setServers only forwards
 * to the parent.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;

public class BackupPool extends RoundRobinPool {
  private static final String TAG = StringDecoder.decode(new byte[]{}, "");

  private static final BackupPool INSTANCE = new BackupPool();

  private BackupPool() {
    super(StringDecoder.decode(new byte[]{}, ""));
  }

  @Override
  public void setServers(String[] servers) {
    super.setServers(servers);
  }

  public static BackupPool getInstance() {
    return INSTANCE;
  }
}
