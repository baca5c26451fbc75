/*
 * Asks the OAID library for the device's advertising ID and passes the result to the callback. A
 * non-empty OAID goes to onSuccess. If the OAID comes back empty or the lookup reports an error,
 * the library's GUID goes to onFailure instead.
 */
package com.jaltalor.common;

import android.content.Context;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * 设备标识获取：优先 OAID，取不到时回退到 GUID
 */
public final class DeviceIdFetcher {

    public interface Callback {
        void onSuccess(String oaid);

        void onFailure(String guid);
    }

    public void fetch(Context context, Callback callback) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                // A null or empty OAID counts as a failure too, so the caller gets a GUID rather
                // than an empty ID.
                if (TextUtils.isEmpty(result)) {
                    callback.onFailure(DeviceIdentifier.getGUID(context));
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onOAIDGetError(Exception error) {
                LogUtils.w("oaid: " + error);
                callback.onFailure(DeviceIdentifier.getGUID(context));
            }
        });
    }
}
