/** Stand-in for the OAID library's reader (com.github.gzuliyujiang.oaid.DeviceID): this machine has no OAID provider. */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID provider on this device"));
    }
}
