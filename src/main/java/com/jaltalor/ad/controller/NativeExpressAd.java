/*
 * Wraps a native express ad from the ad SDK in the AdController state machine, with loadListener,
 * showListener and AdStateReporter told at each step. load() moves the ad from IDLE to LOADING and
 * starts an SDK request whose results come back through adListener, which caches the view and
 * moves the state on. show() works only from LOADED: it sets SHOWING and has the delegate attach
 * the cached view on the main thread. The delegate is shared by show, pause, destroy and isReady,
 * and destroy() ends the lifecycle, after which load() and show() do nothing.
 */
package com.jaltalor.ad.controller;

import com.StringDecoder;
import com.jaltalor.ad.AdViewChecker;
import com.jaltalor.ad.callback.AdDelegate;
import com.jaltalor.analysis.AdEvent;
import com.jaltalor.analysis.ActivationReporter;
import com.jaltalor.analysis.AdStateReporter;
import com.jaltalor.app.AppManager;
import com.jaltalor.app.TaskScheduler;
import com.jaltalor.common.LogUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class NativeExpressAd extends AdController {

    private final String tag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Built once in the constructor and reused by every load request this instance makes.
     */
    private final AdParams adParams;

    /**
     * Starts as a default instance so that show, pause and isReady have a delegate even when
     * setDelegate is never called.
     */
    private AdDelegate delegate = new AdDelegate();

    /**
     * View cached by onAdReady for attachView to use later; destroy() sets it back to null.
     */
    private VivoNativeExpressView nativeView;

    private final UnifiedVivoNativeExpressAdListener adListener = new UnifiedVivoNativeExpressAdListener() {

        @Override
        public void onAdReady(VivoNativeExpressView expressView) {

            //2、广告加载成功并给予回调
            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + adId);

            nativeView = expressView;

            //更新视图状态
            setNoAdText(!AdViewChecker.hasVisibleContent(nativeView));

            setHasAdText(AdViewChecker.hasAdText(nativeView));

            setHasPresetText(AdViewChecker.hasPresetText(nativeView));

            //ad_state:
            String param = "";
            // Test mode takes priority; otherwise one value is reported when both hasAdText and
            // hasPresetText are true and another in every other case.
            if (isTestMode) {
                param = StringDecoder.decode(new byte[]{}, "");
            } else {
                if (hasAdText && hasPresetText) {
                    param = StringDecoder.decode(new byte[]{}, "");
                } else {
                    param = StringDecoder.decode(new byte[]{}, "");
                }
            }
            AdStateReporter.reportStateWithExtra(adId, AdEvent.LOADED, param);

            // LOADED is set before onLoaded fires, so a listener that calls show() from inside
            // onLoaded passes its LOADED guard.
            state = AdState.LOADED;

            //4、更新广告状态-Ready
            loadListener.onLoaded(adId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {

            LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adId
                    + StringDecoder.decode(new byte[]{}, "")
                    + state + StringDecoder.decode(new byte[]{}, "") + vivoAdError);

            //ad_state:
            String param = String.valueOf(vivoAdError);
            AdStateReporter.reportStateWithExtra(adId, AdEvent.FAILED, param);

            // A failure is routed by the current state: LOADING becomes a load failure and SHOWING
            // becomes a show failure, while in any other state it is only logged and reported. The
            // second check cannot match after the first, because the first one sets LOAD_FAILED.
            if (state == AdState.LOADING) {
                //4、更新广告状态-LoadFailed
                state = AdState.LOAD_FAILED;
                loadListener.onLoadFailed(adId);
            }

            if (state == AdState.SHOWING) {
                //展示过程中失败
                state = AdState.SHOW_FAILED;
                showListener.onShowFailed(adId);
            }
        }

        // Reports the show and schedules activation reporting, then gives the view to the
        // delegate; SHOWN is set before onShown is called.
        @Override
        public void onAdShow(VivoNativeExpressView expressView) {

            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + adId);

            //2.1、广告展示成功并给予回调
            //ad_state:
            AdStateReporter.reportState(adId, AdEvent.SHOWN);

            //激活采集
            ActivationReporter.scheduleReport();

            //把控件交给业务托管
            delegate.show(expressView);

            //4、更新广告状态-Shown
            state = AdState.SHOWN;

            //2.2、广告展示
            showListener.onShown(adId);
        }

        @Override
        public void onAdClick(VivoNativeExpressView expressView) {

            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + adId);

            //2.1、广告点击成功并给予回调
            //ad_state:
            AdStateReporter.reportState(adId, AdEvent.CLICKED);

            //2.2、广告被点击-Clicked
            showListener.onClicked(adId);
        }

        // destroy() runs before onClosed, so the close listener already sees the DESTROYED state
        // and a null nativeView.
        @Override
        public void onAdClose(VivoNativeExpressView expressView) {

            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + adId);

            //2.1、广告关闭并给予回调
            //ad_state:
            AdStateReporter.reportState(adId, AdEvent.CLOSED);

            //被通知关闭，直接销毁
            destroy();

            //2.2、广告被关闭
            showListener.onClosed(adId);
        }
    };

    @Override
    public String getDescription() {
        return "";
    }

    public NativeExpressAd(String adId) {
        super(adId);

        AdParams.Builder builder = new AdParams.Builder(adId);
        builder.setVideoPolicy(1); //视频播放策略
        builder.setNativeExpressWidth(360);

        this.adParams = builder.build();
    }

    /**
     * A null argument is ignored, so the delegate that was already set stays in place.
     */
    public void setDelegate(AdDelegate delegate) {
        if (delegate != null) {
            this.delegate = delegate;
        }
    }

    /**
     * Readiness comes from the delegate, not from this controller's state.
     */
    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void load() {

        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + adId);

        //check
        if (state != AdState.IDLE) {
            // Loading is allowed only from IDLE, so repeated calls while loading or loaded are
            // ignored, and a destroyed ad is never loaded again.
            return;
        }

        //1、广告开始加载
        loadListener.onLoadStart(adId);

        //*、广告开始加载-Loading
        state = AdState.LOADING;

        //2、广告加载
        UnifiedVivoNativeExpressAd nativeExpressAd = new UnifiedVivoNativeExpressAd(AppManager.getCurrentActivity(), adParams, adListener);

        // The result is not returned here; it comes later through adListener's onAdReady or
        // onAdFailed.
        nativeExpressAd.loadAd();

        //3、更新广告状态
        loadListener.onLoadRequested(adId);
    }

    /**
     * Because the view is attached through TaskScheduler, onShowRequested may fire before
     * attachView has run.
     */
    public void show() {

        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + adId);

        //check
        if (state != AdState.LOADED) {
            return;
        }

        //5、开始展示广告
        showListener.onShowStart(adId);

        //1.2、状态更新-Showing
        state = AdState.SHOWING;

        //1.3、在主线程组装视图
        TaskScheduler.runOnMainThread(() -> attachView());

        //6、广告展示请求完成
        showListener.onShowRequested(adId);
    }

    private void attachView() {
        //由业务容器组装缓存视图
        delegate.attachView(nativeView);
    }

    /**
     * Sets PAUSED whatever the current state is; destroy() relies on this when it pauses first.
     */
    public void pause() {

        LogUtils.i(StringDecoder.decode(new byte[]{}, "") + adId);

        delegate.pause();

        state = AdState.PAUSED;
    }

    @Override
    public void destroy() {

        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + state
                + StringDecoder.decode(new byte[]{}, "") + adId);

        // Returning early makes repeated destroy() calls, such as one from onAdClose followed by
        // one from the caller, do nothing.
        if (state == AdState.DESTROYED) {
            return;
        }

        // pause() switches the state to PAUSED, so the state logged above is the one from before
        // destruction began.
        pause();

        if (delegate != null) {
            delegate.destroy();
        }

        if (nativeView != null) {
            nativeView.destroy();
            // Clearing the field stops a later path from destroying the same view a second time.
            nativeView = null;
        }

        state = AdState.DESTROYED;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + adId
                + StringDecoder.decode(new byte[]{}, "")
                + hasPresetText
                + StringDecoder.decode(new byte[]{}, "")
                + hasAdText + StringDecoder.decode(new byte[]{}, "")
                + state;
    }
}
