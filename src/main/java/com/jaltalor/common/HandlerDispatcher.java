package com.jaltalor.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 绑定到指定 Looper 的 Handler，用于 post / postDelayed。
 */
public class HandlerDispatcher extends Handler {

    public HandlerDispatcher(Looper looper) {
        super(looper);
    }
}
