/** Stand-in for the vivo ad SDK's VivoAdManager: init fails on an empty media id and succeeds otherwise. */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.util.Log;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the real SDK, nothing is set up here: success comes at once, on the caller's thread.
     */
    public void init(Context context, VAdConfig config, VInitCallback callback) {
        String mediaId = config == null ? null : config.getMediaId();
        if (context == null || mediaId == null || mediaId.isEmpty()) {
            Log.w("VivoAdStandIn", "init failed: no context or empty media id");
            callback.failed(new VivoAdError(40217, "empty media id"));
            return;
        }
        Log.i("VivoAdStandIn", "init with media id " + mediaId);
        callback.suceess();
    }
}
