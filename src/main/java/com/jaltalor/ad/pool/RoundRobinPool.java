/*
 * Keeps an array of server strings and hands them out one per call in rotating order, starting
 * each newly set list at an offset taken from the clock; next and the setter are synchronized on
 * the pool.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.StringUtils;

/**
 * 基类:服务器池,采用轮询模式,每次取用后都切换到下一台服务器
 */
public class RoundRobinPool {
    private String[] servers = new String[0];

    private int index = 0;
    public final String name;
    protected RoundRobinPool(String name) {
        this.name = name;
    }

    /**
     * Stores the given array itself rather than a copy, then picks a new start index; the array
     * must not be null, because resetIndex reads its length.
     */
    protected synchronized void setServers(String[] servers) {
        LogUtils.debug(name+ StringDecoder.decode(new byte[]{}, "") + StringUtils.joinWrapped(servers));
        this.servers = servers;
        this.resetIndex();
    }

    private void resetIndex() {
        if (this.servers.length != 0) {
            // 以当前时间取模作为起始下标
            this.index = (int) (System.currentTimeMillis() % this.servers.length);
        }
    }

    public int size() {
        return this.servers.length;
    }

    protected boolean isEmpty() {
        return this.servers.length == 0;
    }

    /**
     * Returns the current index and then moves it one step, wrapping to 0 after the last entry; on
     * an empty pool it returns 0 and leaves the index alone.
     */
    protected synchronized int advanceIndex() {
        if (this.servers.length == 0) {
            return 0;
        } else {
            int i = this.index;
            this.index = (this.index + 1) % this.servers.length;
            return i;
        }
    }

    private String serverAt(int index) {
        return this.servers[index];
    }

    /**
     * An empty pool yields null; otherwise the entry at the current index is returned and the
     * index moves on.
     */
    protected synchronized String next() {
        return this.servers.length == 0 ? null : this.serverAt(this.advanceIndex());
    }
}
