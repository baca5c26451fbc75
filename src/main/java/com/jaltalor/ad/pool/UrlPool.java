/*
 * Process-wide round-robin pool of server identifiers; each createEntry call takes the next
 * identifier and wraps it in a new SplashController.
 */
package com.jaltalor.ad.pool;

import android.text.TextUtils;

import com.StringDecoder;
import com.jaltalor.ad.controller.SplashController;

public class UrlPool extends RoundRobinPool {
    private static final String label = StringDecoder.decode(new byte[]{}, "");
    private static final UrlPool INSTANCE = new UrlPool();

    private UrlPool() {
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

    public static UrlPool getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the pool is empty or the next entry is null or empty, since
     * TextUtils.isEmpty covers both; with entries present, every call still advances the rotation.
     */
    public SplashController createEntry() {
        String serverId = next();
        return TextUtils.isEmpty(serverId) ? null : new SplashController(serverId);
    }
}
