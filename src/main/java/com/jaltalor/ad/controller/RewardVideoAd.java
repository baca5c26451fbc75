/*
 * Drives one vivo reward video ad through the state shared with AdController. load() starts the
 * SDK request, and adListener moves state on each SDK event, reporting it and notifying
 * loadListener or showListener. The callback object displays the ad, adjusts its layout once shown
 * and closes its activity on cancel, so it must be set before show(). A three-second timer started
 * by show() turns a show that never begins into SHOW_FAILED, and forceClose() cancels before
 * firing the SDK listener's close event by reflection.
 */
package com.jaltalor.ad.controller;

import com.StringDecoder;
import com.jaltalor.ad.AdViewChecker;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.lang.reflect.Field;

/**
 * 激励视频广告
 */
public class RewardVideoAd extends AdController {
    /**
     * Reads the listener held in a private SDK field by reflection and calls its onAdClose
     * directly. A missing field or denied access is only logged. rewardVideoAd must be non-null,
     * because Field.get on an instance field with a null target throws NullPointerException.
     */
    private void invokeCloseListener() {
        try {
            Field listenerField = UnifiedVivoRewardVideoAd.class.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            listenerField.setAccessible(true);
            Object listenerObject = listenerField.get(rewardVideoAd);
            if (listenerObject instanceof UnifiedVivoRewardVideoAdListener) {
                UnifiedVivoRewardVideoAdListener listener = (UnifiedVivoRewardVideoAdListener) listenerObject;
                listener.onAdClose();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtils.error(e);
        }
    }

    // 广告请求参数
    private final AdParams adParams;
    private UnifiedVivoRewardVideoAd rewardVideoAd;
    private com.jaltalor.ad.callback.RewardVideoAd callback;

    private final String tag = StringDecoder.decode(new byte[]{}, "");
    // 广告事件回调监听器
    private final UnifiedVivoRewardVideoAdListener adListener = new UnifiedVivoRewardVideoAdListener() {
        // 广告被加载
        @Override
        public void onAdReady() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
            AdStateReporter.reportState(adId, AdEvent.LOADED);
            state = AdState.LOADED;
            // This value is recomputed on every successful load from the freshly loaded ad, before
            // loadListener is told the ad is ready.
            intercept = AdViewChecker.isRewardAdValid(rewardVideoAd);
            loadListener.onLoaded(adId);
        }

        // 当广告加载失败会回调
        @Override
        public void onAdFailed(VivoAdError error) {
            // State decides whether this is a load or a show failure. A show failure here races
            // the show timeout, and whichever changes state first is the only one that notifies.
            LogUtils.error(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + error);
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

        // 广告成功展示
        @Override
        public void onAdShow() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AdEvent.SHOWN);
            state = AdState.SHOWING;
            // Requires callback; isReady is false while it is unset.
            callback.adjustContentLayout(rewardVideoAd);
            // 通知广告展示
            showListener.onShown(adId);
        }

        // 广告点击
        @Override
        public void onAdClick() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AdEvent.CLICKED);
            // 通知广告点击
            showListener.onClicked(adId);
        }

        // 奖励验证回调
        @Override
        public void onRewardVerify() {
            // Reward verification only notifies showListener: it neither changes state nor reports
            // to AdStateReporter.
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            // 通知奖励验证
            showListener.onRewardVerified(adId);
        }

        // 广告关闭时回调
        @Override
        public void onAdClose() {
            LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + state);
            AdStateReporter.reportState(adId, AdEvent.CLOSED);
            // 通知广告关闭
            showListener.onClosed(adId);
        }

    };

    public RewardVideoAd(String adId) {
        super(adId);
        adParams = new AdParams.Builder(adId).build();
    }

    public void setCallback(com.jaltalor.ad.callback.RewardVideoAd callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    @Override
    public boolean isReady() {
        // Stricter than isLoaded: it also needs a callback whose isLayoutWrapEnabled() returns
        // true, otherwise the ad counts as not ready.
        return isLoaded() && callback != null && callback.isLayoutWrapEnabled();
    }

    @Override
    public void load() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + adId);
        // Only IDLE starts a load, and each load builds a fresh SDK ad bound to the current
        // activity and this listener.
        if (state == AdState.IDLE) {
            loadListener.onLoadStart(adId);
            state = AdState.LOADING;
            rewardVideoAd = new UnifiedVivoRewardVideoAd(AppManager.getCurrentActivity(), adParams, adListener);
            rewardVideoAd.loadAd();
            loadListener.onLoadRequested(adId);
        }
    }

    public void show() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        if (state == AdState.LOADED) {
            showListener.onShowStart(adId);
            state = AdState.SHOW_REQUESTED;
            // The timer is scheduled before showAd, so it also covers a showAd that never leads to
            // onAdShow.
            scheduleTimeoutCheck();
            callback.showAd(rewardVideoAd);
            showListener.onShowRequested(adId);
        }
    }

    public void cancelAd() {
        // CANCELLED makes a pending timeout or a late failure callback do nothing, since both act
        // only on SHOW_REQUESTED.
        state = AdState.CANCELLED;
        if (callback != null) {
            callback.closeActivity();
        }
    }

    private void scheduleTimeoutCheck() {
        TaskScheduler.runDelayedSeconds(this::onShowTimeout, 3);
    }

    /**
     * For example, show() at t=0 sets SHOW_REQUESTED. If onAdShow sets SHOWING at t=1, this check
     * at t=3 does nothing; otherwise the ad is marked SHOW_FAILED here.
     */
    private void onShowTimeout() {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + state);
        // 通知广告展示失败
        if (state == AdState.SHOW_REQUESTED) {
            state = AdState.SHOW_FAILED;
            showListener.onShowFailed(adId);
        }
    }

    public void forceClose() {
        // cancelAd runs first, so state is already CANCELLED and the activity is closing when the
        // close listener runs.
        cancelAd();
        invokeCloseListener();
    }

    // 释放资源
    @Override
    public void destroy() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + state + StringDecoder.decode(new byte[]{}, "") + adId);
        // A second call does nothing. Unlike FloatIconAd this does not call cancelAd; it destroys
        // the SDK ad and then releases the callback.
        if (state != AdState.RELEASED) {
            state = AdState.RELEASED;
            // 销毁广告资源
            if (rewardVideoAd != null) {
                rewardVideoAd.destroy();
                rewardVideoAd = null;
            }
            if (callback != null) {
                callback.release();
            }
        }
    }

    // 拼接打印文本
    @Override
    public String toString() {
        // Joins adId, intercept, loadTime and state in that order, with StringDecoder text between
        // them.
        return StringDecoder.decode(new byte[]{}, "") + adId + StringDecoder.decode(new byte[]{}, "") + intercept + StringDecoder.decode(new byte[]{}, "") + loadTime + StringDecoder.decode(new byte[]{}, "") + state;
    }
}
