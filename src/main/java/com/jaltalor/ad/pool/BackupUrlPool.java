/*
 * Holds one process-wide round-robin pool of backup server strings, filled through setServers and
 * shared through getInstance.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;

public class BackupUrlPool extends RoundRobinPool{
    private static final String label = StringDecoder.decode(new byte[]{}, "");
    private static final BackupUrlPool INSTANCE = new BackupUrlPool();

    private BackupUrlPool() {
        super(StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Widens the inherited protected setter to public, so code outside the package can fill this
     * pool.
     */
    @Override
    public void setServers(String[] servers) {
        super.setServers(servers);
    }

    public static BackupUrlPool getInstance() {
        return INSTANCE;
    }

}
