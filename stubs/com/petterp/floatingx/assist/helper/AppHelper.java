/** Stand-in for FloatingX's app-scope settings (com.petterp.floatingx.assist.helper.AppHelper) and their builder. */
package com.petterp.floatingx.assist.helper;

import android.app.Application;

import com.petterp.floatingx.assist.FxAdsorbDirection;
import com.petterp.floatingx.assist.FxGravity;
import com.petterp.floatingx.assist.FxScopeType;

public class AppHelper {
    public Application context;
    public String tag = "";
    public int layoutId;
    public FxGravity gravity = FxGravity.RIGHT_OR_CENTER;
    public FxAdsorbDirection adsorbDirection = FxAdsorbDirection.LEFT_OR_RIGHT;
    /**
     * Only stored here: unlike FloatingX, these stubs neither drag the view nor snap it to an
     * edge.
     */
    public boolean enableEdgeAdsorption;
    public boolean enableLog;
    public float offsetX;
    public float offsetY;
    public FxScopeType scopeType = FxScopeType.APP;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final AppHelper helper = new AppHelper();

        public Builder setEnableLog(boolean enable) {
            helper.enableLog = enable;
            return this;
        }

        public Builder setContext(Application context) {
            helper.context = context;
            return this;
        }

        public Builder setTag(String tag) {
            helper.tag = tag;
            return this;
        }

        public Builder setEnableEdgeAdsorption(boolean enable) {
            helper.enableEdgeAdsorption = enable;
            return this;
        }

        public Builder setGravity(FxGravity gravity) {
            helper.gravity = gravity;
            return this;
        }

        public Builder setAdsorbDirection(FxAdsorbDirection direction) {
            helper.adsorbDirection = direction;
            return this;
        }

        public Builder setOffsetXY(float x, float y) {
            helper.offsetX = x;
            helper.offsetY = y;
            return this;
        }

        public Builder setLayout(int layoutId) {
            helper.layoutId = layoutId;
            return this;
        }

        public Builder setScopeType(FxScopeType scopeType) {
            helper.scopeType = scopeType;
            return this;
        }

        public AppHelper build() {
            return helper;
        }
    }
}
