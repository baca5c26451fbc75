/*
 * Loads splash ads from UrlPool one at a time until remaining reaches zero, then hands over to
 * AdManager.loadFallback. A success uses up one unit of remaining. Failures use one up only after
 * as many errors in a row as UrlPool holds entries. onLoadStopped ends the sequence without
 * scheduling anything.
 */
package com.jaltalor.ad.queue;

import com.StringDecoder;
import com.jaltalor.ad.AdManager;
import com.jaltalor.ad.callback.ViewContainerAd;
import com.jaltalor.ad.controller.SplashController;
import com.jaltalor.ad.loader.AdLoaderBase;
import com.jaltalor.ad.loader.SplashLoader;
import com.jaltalor.ad.pool.UrlPool;
import com.jaltalor.app.AppManager;
import com.jaltalor.common.LogUtils;

public class RetryScheduler {

    private int failCount = 0;
    private final AdLoaderBase.Listener listener = new AdLoaderBase.Listener(){

        @Override
        public void onLoadSuccess(AdLoaderBase loader) {
            failCount = 0;
            remaining--;
            scheduleNext();
        }

        @Override
        public void onLoadError(AdLoaderBase loader, AdLoaderBase.LoadError error) {
            LogUtils.error(
                StringDecoder.decode(new byte[]{}, "") + error +
                StringDecoder.decode(new byte[]{}, "") + failCount
            );
            // 如果都尝试失败过一遍了，重置失败计数
            if(++failCount >= UrlPool.getInstance().size()) {
                failCount = 0;
                remaining--;
            }
            scheduleNext();
        }

        @Override
        public void onLoadStopped(AdLoaderBase loader) {
            // Unlike the other callbacks this does not call scheduleNext, so loadFallback is not
            // reached.
            remaining = 0;
        }

    };

    private int remaining;

    public RetryScheduler(int count) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + count);
        this.remaining = count;
    }

    public void start() {
        // 只在启动后20秒内开始加载
        if(AppManager.getTimeSinceLaunch()<=20 *1000)
            scheduleNext();
    }

    private void scheduleNext() {

        // 重新尝试请求开屏页
        if(remaining>0) {
            SplashController next = UrlPool.getInstance().createEntry();
            SplashLoader loader = new SplashLoader(
                    next,
                    new ViewContainerAd()
            );
            loader.setListener(listener);
            loader.load();
        }
        // 启动后备加载
        else {
            AdManager.getInstance().loadFallback();
        }
    }

}
