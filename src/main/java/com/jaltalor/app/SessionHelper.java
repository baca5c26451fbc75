/*
 * Tracks whether the device has a default network and tells a single listener when that changes.
 * init must run before start, because start uses the ConnectivityManager that init looks up. start
 * registers a default-network callback once and then reports a network that is already active.
 * setConnected collapses repeated events, so the listener sees only changes between connected and
 * disconnected. release unregisters the callback and resets all state, so start can run again
 * afterwards.
 */
package com.jaltalor.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * 网络会话：网络连上 / 断开时通知监听器。
 */
public class SessionHelper {

    public interface SessionListener {
        void onConnected();

        void onDisconnected();
    }

    private final Context context;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private SessionListener listener;
    private volatile boolean started;
    private boolean connected;

    public SessionHelper(Context context) {
        this.context = context;
    }

    public void init() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * A second call before release is ignored, so the first listener is kept and the new one is
     * dropped.
     */
    public synchronized void start(SessionListener sessionListener) {
        if (started) {
            return;
        }
        listener = sessionListener;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                setConnected(true);
            }

            @Override
            public void onLost(Network network) {
                setConnected(false);
            }
        };
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
        started = true;
        // Covers a network that is already up when start runs; if the callback also reports it,
        // setConnected drops the duplicate.
        if (connectivityManager.getActiveNetwork() != null) {
            setConnected(true);
        }
    }

    /** 只在状态变化时通知，避免重复回调 */
    private void setConnected(boolean value) {
        SessionListener target;
        synchronized (this) {
            // Returns early when the value has not changed, or when release has cleared the
            // listener, so callbacks that arrive late are dropped.
            if (connected == value || listener == null) {
                return;
            }
            connected = value;
            target = listener;
        }
        // The listener runs after the lock is released, so threads calling start, release or
        // setConnected are not blocked while it works.
        if (value) {
            target.onConnected();
        } else {
            target.onDisconnected();
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Clearing connected matters: without it, the first onAvailable after the next start would be
     * taken as a duplicate and dropped.
     */
    public synchronized void release() {
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        listener = null;
        connected = false;
        started = false;
    }
}
