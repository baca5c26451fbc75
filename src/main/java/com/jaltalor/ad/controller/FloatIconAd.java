/*
 * Drives one floating icon ad from the vivo SDK through the state shared with AdController. load()
 * moves IDLE to LOADING and starts the SDK request, and the callbacks in adListener then move it
 * to LOADED or a failure state. show() moves LOADED to SHOW_REQUESTED and hands the ad to the icon
 * controller on the main thread. Each SDK event is logged, reported to AdStateReporter and
 * forwarded to loadListener or showListener, while cancelAd() and destroy() hide the icon and
 * release the SDK ad.
 */
package com.jaltalor.ad.controller;

import com.StringDecoder;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

/**
 * 悬浮广告
 */
public class FloatIconAd extends AdController {
    // 广告请求参数
    private final AdParams adParams;
    private UnifiedVivoFloatIconAd floatIconAd;
    /**
     * Must be set before a show, because bindIcon and onAdShow call it directly.
     */
    private com.jaltalor.ad.callback.FloatIconAd iconController;
    private final String tag = StringDecoder.decode(new byte[]{}, "");
    // 广告事件回调监听器
    private final UnifiedVivoFloatIconAdListener adListener = new UnifiedVivoFloatIconAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.LOADED);
            state = AdState.LOADED;
            loadListener.onLoaded(adId);
        }

        // 当广告加载失败会回调
        @Override
        public void onAdFailed(VivoAdError error) {
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + error);
            // One callback covers both load and show failures, told apart by state: LOADING
            // becomes LOAD_FAILED, SHOW_REQUESTED becomes SHOW_FAILED, and in any other state the
            // error is only logged and reported.
            AdStateReporter.reportStateWithExtra(adId, AdEvent.FAILED, String.valueOf(error));
            // 通知广告加载失败
            if (state == AdState.LOADING) {
                state = AdState.LOAD_FAILED;
                loadListener.onLoadFailed(adId);
            }
            // 通知广告展示失败
            if (state == AdState.SHOW_REQUESTED) {
                state = AdState.SHOW_FAILED;
                showListener.onShowFailed(adId);
            }
        }

        @Override
        public void onAdShow() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.SHOWN);
            state = AdState.SHOWING;
            // Hands the now visible SDK ad to the icon controller before showListener hears of the
            // show.
            iconController.onFloatIconEvent(floatIconAd);
            // 通知广告展示
            showListener.onShown(adId);
        }

        @Override
        public void onAdClick() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.CLICKED);
            // 通知广告点击
            showListener.onClicked(adId);
        }

        @Override
        public void onAdClose() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.CLOSED);
            // 通知广告关闭
            showListener.onClosed(adId);
        }
    };

    public FloatIconAd(String adId) {
        super(adId);
        adParams = new AdParams.Builder(adId).build();
    }

    public void setIconController(com.jaltalor.ad.callback.FloatIconAd iconController) {
        // A null argument is ignored, so an existing controller is never cleared.
        if (iconController != null) {
            this.iconController = iconController;
        }
    }

    @Override
    public void load() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
        // A load starts only from IDLE, so calls in any other state are ignored, including after
        // LOAD_FAILED.
        if (state == AdState.IDLE) {
            loadListener.onLoadStart(adId);
            state = AdState.LOADING;
            floatIconAd = new UnifiedVivoFloatIconAd(AppManager.getCurrentActivity(), adParams, adListener);
            floatIconAd.loadAd();
            loadListener.onLoadRequested(adId);
        }
    }

    public void show() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        if (state == AdState.LOADED) {
            showListener.onShowStart(adId);
            state = AdState.SHOW_REQUESTED;
            // bindIcon is posted to the main thread, so onShowRequested fires before the icon is
            // actually shown.
            TaskScheduler.runOnMainThread(this::bindIcon);
            showListener.onShowRequested(adId);
        }
    }

    private void bindIcon() {
        iconController.showFloatIcon(floatIconAd);
    }

    public void cancelAd() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
        if (iconController != null) {
            iconController.hide();
        }
        // This is set whatever the previous state was, so later SDK callbacks no longer match
        // LOADING or SHOW_REQUESTED. The SDK ad itself is kept until destroy.
        state = AdState.CANCELLED;
    }

    // 释放广告资源
    @Override
    public void destroy() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
        // The RELEASED check makes a second call do nothing. cancelAd first sets CANCELLED, and
        // that is then overwritten with RELEASED.
        if (state != AdState.RELEASED) {
            cancelAd();
            state = AdState.RELEASED;
            if (iconController != null) {
                iconController.destroy();
            }
            if (floatIconAd != null) {
                floatIconAd.destroy();
                floatIconAd = null;
            }
        }
    }
}
