/*
 * Keeps preloaded ad controllers topped up to minIdle, drawing server ids from the inherited
 * round-robin list. take and refill call scheduleRefill, which runs topUp in the background when
 * isEmpty() is false. topUp counts stored plus pending loads and passes the shortfall to
 * scheduleFills, which spaces loads refillSeconds apart through lastRefill. Each fill loads an
 * item whose callback adds or destroys it and decrements pending. Callbacks add to the
 * copy-on-write list without taking itemLock.
 */
package com.jaltalor.ad.pool;

import com.StringDecoder;
import com.jaltalor.ad.controller.AdController;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ObjectPool keeps a number of preloaded ad objects ready to be taken out. Missing items are
 * loaded in the background, spaced out by a fixed number of seconds.
 *
 * @param <T> type of the items of ad objects
 */
public abstract class ObjectPool<T extends AdController> extends RoundRobinPool {
  /**
   * Target count of stored items plus loads still pending.
   */
  private final int minIdle;
  /**
   * poll hands out a fresh item only while more than this many are stored.
   */
  private final int maxIdle;
  private final int fillDelay;
  private final int refillSeconds;

  private final List<T> items = new CopyOnWriteArrayList<>();
  /**
   * Number of fills scheduled whose load has not yet reported back.
   */
  private final AtomicInteger pending = new AtomicInteger();
  /**
   * Time in seconds of the latest fill slot handed out, used to space fills apart.
   */
  private final AtomicLong lastRefill = new AtomicLong();
  /**
   * Serializes topUp so two concurrent runs don't both schedule the same shortfall.
   */
  private final Lock refillLock = new ReentrantLock();
  private final Lock itemLock = new ReentrantLock();

  protected ObjectPool(
      String name, int minIdle, int maxIdle, int fillDelay, int refillSeconds) {
    super(name);
    this.minIdle = minIdle;
    this.maxIdle = maxIdle;
    this.fillDelay = fillDelay;
    this.refillSeconds = refillSeconds;
  }

  @Override
  public void setServers(String[] servers) {
    super.setServers(servers);
    // The loop walks a snapshot of the copy-on-write list. remove returns true only if the item is
    // still present, so each item is destroyed at most once even if another thread took it first.
    for (T item : items) {
      if (items.remove(item)) {
        item.destroy();
      }
    }
    items.clear();
    // Resetting pending lets the refill that runs fillDelay seconds later count from zero.
    pending.set(0);
    TaskScheduler.runDelayedSeconds(this::refill, fillDelay);
  }

  public int size() {
    return items.size();
  }

  public void refill() {
    scheduleRefill();
  }

  /**
   * Returns a stale item first, meaning one for which isFresh is false. Otherwise it returns the
   * oldest item only while more than maxIdle are stored, else null. No refill is scheduled here.
   */
  public T poll() {
    LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + items.size());
    try {
      itemLock.lock();
      for (int i = 0; i < items.size(); i++) {
        if (!isFresh(items.get(i))) {
          return items.remove(i);
        }
      }

      return items.size() > maxIdle ? items.remove(0) : null;
    } finally {
      itemLock.unlock();
    }
  }

  /**
   * Returns the first fresh item, or null. A refill is scheduled whether or not an item was found.
   */
  public T take() {
    LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + items.size());
    try {
      itemLock.lock();
      T item = null;
      for (int i = 0; i < items.size(); i++) {
        if (isFresh(items.get(i))) {
          item = items.remove(i);
          break;
        }
      }

      scheduleRefill();

      return item;
    } finally {
      itemLock.unlock();
    }
  }

  private void scheduleRefill() {
    LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + isEmpty());
    if (!isEmpty()) { // prefill or refill
      TaskScheduler.runOnBackground(this::topUp);
    }
  }

  private void topUp() {
    refillLock.lock();
    try {
      int existing = items.size() + pending.get();
      LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + existing);
      if (existing >= minIdle) { // no need to refill or keep refilling
        LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + items.size()
            + StringDecoder.decode(new byte[]{}, "") + pending.get());
      } else {
        scheduleFills(minIdle - existing);
      }
    } finally {
      refillLock.unlock();
    }
  }

  /**
   * For example, with refillSeconds 3, lastRefill 100, now 105 and count 2, the first slot is due
   * at 103, so lastRefill becomes 105 and it runs now. The second slot becomes max(105, 105) + 3 =
   * 108 and waits 3 seconds. With now 101, the first slot waits 2 seconds and leaves lastRefill at
   * 100, and the second waits 3.
   */
  private void scheduleFills(int count) {
    long now = System.currentTimeMillis() / 1000L;
    for (int i = 0; i < count; i++) {
      long nextRefill;
      int wait;
      if (i == 0) {
        nextRefill = lastRefill.get() + refillSeconds;
        if (now >= nextRefill) { // fill in time
          lastRefill.set(now);
          nextRefill = now; // fill immediately as if it should happen just now
          wait = 0;
        } else {
          wait = (int) (nextRefill - now);
        }
      } else {
        nextRefill = lastRefill.updateAndGet(r -> nextRefillTime(now, r));
        wait = (int) (nextRefill - now);
      }
      LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + nextRefill
          + StringDecoder.decode(new byte[]{}, "") + wait);
      if (wait == 0) {
        TaskScheduler.runOnBackground(this::fillOne);
      } else {
        TaskScheduler.runDelayedSeconds(this::fillOne, wait);
      }
      pending.incrementAndGet();
    }
  }

  private long nextRefillTime(long now, long lastRefill) {
    return Math.max(lastRefill, now) + refillSeconds;
  }

  /**
   * The shortfall is checked again when the fill runs, and pending includes this fill. With
   * minIdle 3, two stored items and one pending, it still loads, since 3 ≤ 3.
   */
  private void fillOne() {
    if (isEmpty()) {
      LogUtils.w(name + StringDecoder.decode(new byte[]{}, ""));
    } else if (pending.get() + items.size() <= minIdle) {
      LogUtils.d(name + StringDecoder.decode(new byte[]{}, "") + pending.get());
      fetchItem();
    }
  }

  /**
   * The item is built for the next server id, and its callback is registered before load() starts
   * it. On success accepts() decides whether the item is stored or destroyed, and on failure it is
   * destroyed; both paths decrement pending.
   */
  private void fetchItem() {
    String serverId = next();
    LogUtils.d(this.name + StringDecoder.decode(new byte[]{}, "") + serverId);
    T item = createItem(serverId);
    item.load(
        new AdController.AdLoadCallback() {
          @Override
          public void onLoaded(String s) {
            LogUtils.i(ObjectPool.this.name + StringDecoder.decode(new byte[]{}, "")
                + items.size()
                + StringDecoder.decode(new byte[]{}, "")
                + item);
            if (accepts(item)) {
              items.add(item);
            } else {
              item.destroy();
            }
            pending.decrementAndGet();
          }

          @Override
          public void onFailed(String s) {
            LogUtils.w(ObjectPool.this.name + StringDecoder.decode(new byte[]{}, "")
                + s + StringDecoder.decode(new byte[]{}, "") + items.size());
            pending.decrementAndGet();
            item.destroy();
          }
        });
    item.load();
  }

  protected abstract T createItem(String serverId);

  /**
   * Decides whether a freshly loaded item is kept in the pool.
   */
  protected abstract boolean accepts(T item);

  /**
   * Items for which this is true are given out by take; the others are given out by poll first.
   */
  protected abstract boolean isFresh(T item);
}
