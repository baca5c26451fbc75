package com.jaltalor.ad.controller;

import android.view.ViewGroup;

import com.OooOO0OO;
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

    private final String tag = OooOO0OO.OooOOoo0oo(new byte[]{}, "");

    private final AdParams adParams;

    private AdDelegate delegate = new AdDelegate();

    private VivoNativeExpressView nativeView;

    private final UnifiedVivoNativeExpressAdListener adListener = new UnifiedVivoNativeExpressAdListener() {

        @Override
        public void onAdReady(VivoNativeExpressView expressView) {

            //2、广告加载成功并给予回调
            LogUtils.i(OooOO0OO.OooOOoo0oo(new byte[]{}, "") + posId);

            nativeView = expressView;

            //更新视图状态
            setNoAdText(!AdViewChecker.hasVisibleContent((ViewGroup) nativeView));

            setHasAdText(AdViewChecker.hasAdText(nativeView));

            setHasPresetText(AdViewChecker.hasPresetText(nativeView));

            //ad_state:
            String param = "";
            if (isTestMode) {
                param = OooOO0OO.OooOOoo0oo(new byte[]{}, "");
            } else {
                if (hasAdText && hasPresetText) {
                    param = OooOO0OO.OooOOoo0oo(new byte[]{}, "");
                } else {
                    param = OooOO0OO.OooOOoo0oo(new byte[]{}, "");
                }
            }
            AdStateReporter.report(posId, AdEvent.LOADED, param);

            state = State.Ready;

            //4、更新广告状态-Ready
            stateTracker.onReady(posId);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {

            LogUtils.e(OooOO0OO.OooOOoo0oo(new byte[]{}, "") + posId
                    + OooOO0OO.OooOOoo0oo(new byte[]{}, "")
                    + state + OooOO0OO.OooOOoo0oo(new byte[]{}, "") + vivoAdError);

            //ad_state:
            String param = String.valueOf(vivoAdError);
            AdStateReporter.report(posId, AdEvent.LOAD_FAILED, param);

            if (state == State.Loading) {
                //4、更新广告状态-LoadFailed
                state = State.LoadFailed;
                stateTracker.onLoadFailed(posId);
            }

            if (state == State.Showing) {
                //展示过程中失败
                state = State.ShowFailed;
                eventListener.onShowFailed(posId);
            }
        }

        @Override
        public void onAdShow(VivoNativeExpressView expressView) {

            LogUtils.i(OooOO0OO.OooOOoo0oo(new byte[]{}, "") + posId);

            //2.1、广告展示成功并给予回调
            //ad_state:
            AdStateReporter.report(posId, AdEvent.SHOW);

            //激活采集
            ActivationReporter.collect();

            //把控件交给业务托管
            delegate.show(expressView);

            //4、更新广告状态-Shown
            state = State.Shown;

            //2.2、广告展示
            eventListener.onShown(posId);
        }

        @Override
        public void onAdClick(VivoNativeExpressView expressView) {

            LogUtils.i(OooOO0OO.OooOOoo0oo(new byte[]{}, "") + posId);

            //2.1、广告点击成功并给予回调
            //ad_state:
            AdStateReporter.report(posId, AdEvent.CLICK);

            //2.2、广告被点击-Clicked
            eventListener.onClicked(posId);
        }

        @Override
        public void onAdClose(VivoNativeExpressView expressView) {

            LogUtils.i(OooOO0OO.OooOOoo0oo(new byte[]{}, "") + posId);

            //2.1、广告关闭并给予回调
            //ad_state:
            AdStateReporter.report(posId, AdEvent.CLOSE);

            //被通知关闭，直接销毁
            destroy();

            //2.2、广告被关闭
            eventListener.onClosed(posId);
        }
    };

    @Override
    public String getDescription() {
        return "";
    }

    public NativeExpressAd(String posId) {
        super(posId);

        AdParams.Builder builder = new AdParams.Builder(posId);
        builder.setVideoPolicy(1); //视频播放策略
        builder.setNativeExpressWidth(360);

        this.adParams = builder.build();
    }

    public void setDelegate(AdDelegate delegate) {
        if (delegate != null) {
            this.delegate = delegate;
        }
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void load() {

        LogUtils.i(OooOO0OO.OooOOoo0oo(new byte[]{}, "") + posId);

        //check
        if (state != State.Idle) {
            return;
        }

        //1、广告开始加载
        stateTracker.onLoadStart(posId);

        //*、广告开始加载-Loading
        state = State.Loading;

        //2、广告加载
        UnifiedVivoNativeExpressAd nativeExpressAd = new UnifiedVivoNativeExpressAd(AppManager.getCurrentActivity(), adParams, adListener);

        nativeExpressAd.loadAd();

        //3、更新广告状态
        stateTracker.onLoadSent(posId);
    }

    public void show() {

        LogUtils.i(OooOO0OO.OooOOoo0oo(new byte[]{}, "") + posId);

        //check
        if (state != State.Ready) {
            return;
        }

        //5、开始展示广告
        eventListener.onShowStart(posId);

        //1.2、状态更新-Showing
        state = State.Showing;

        //1.3、在主线程组装视图
        TaskScheduler.runOnMainThread(() -> attachView());

        //6、广告展示请求完成
        eventListener.onShowRequested(posId);
    }

    private void attachView() {
        //由业务容器组装缓存视图
        delegate.attachView(nativeView);
    }

    public void pause() {

        LogUtils.i(OooOO0OO.OooOOoo0oo(new byte[]{}, "") + posId);

        delegate.pause();

        state = State.Paused;
    }

    @Override
    public void destroy() {

        LogUtils.d(OooOO0OO.OooOOoo0oo(new byte[]{}, "") + state
                + OooOO0OO.OooOOoo0oo(new byte[]{}, "") + posId);

        if (state == State.Destroyed) {
            return;
        }

        pause();

        if (delegate != null) {
            delegate.destroy();
        }

        if (nativeView != null) {
            nativeView.destroy();
            nativeView = null;
        }

        state = State.Destroyed;
    }

    @Override
    public String toString() {
        return OooOO0OO.OooOOoo0oo(new byte[]{}, "") + posId + ""
                + OooOO0OO.OooOOoo0oo(new byte[]{}, "")
                + hasPresetText
                + OooOO0OO.OooOOoo0oo(new byte[]{}, "")
                + hasAdText + OooOO0OO.OooOOoo0oo(new byte[]{}, "")
                + state + "";
    }
}
