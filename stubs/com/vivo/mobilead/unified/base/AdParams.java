/** Stand-in for the vivo ad SDK's AdParams: the request settings of one ad position. */
package com.vivo.mobilead.unified.base;

public class AdParams {
    private String positionId;
    private int fetchTimeout;
    private int splashOrientation;
    private int videoPolicy;
    private int nativeExpressWidth;

    public String getPositionId() {
        return positionId;
    }

    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public static class Builder {
        private final AdParams params = new AdParams();

        public Builder(String positionId) {
            params.positionId = positionId;
        }

        /**
         * Never read here, while the real SDK applies this timeout, orientation and video policy
         * when requesting ads.
         */
        public Builder setFetchTimeout(int millis) {
            params.fetchTimeout = millis;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            params.splashOrientation = orientation;
            return this;
        }

        public Builder setVideoPolicy(int policy) {
            params.videoPolicy = policy;
            return this;
        }

        public Builder setNativeExpressWidth(int widthDp) {
            params.nativeExpressWidth = widthDp;
            return this;
        }

        public AdParams build() {
            return params;
        }
    }
}
