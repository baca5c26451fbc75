/*
 * Gives every ad type one shared shape: a fixed id, a volatile state, text-check flags and a load
 * time. Subclasses report progress through the protected loadListener and showListener, which
 * forward each event to whatever target is set at that moment, so a loader can swap targets
 * without the subclass knowing. A successful load also stamps loadTime, which drives isExpired.
 * The callback registered by load(callback) hears only load results, and it always hears them
 * before the load target does.
 */
package com.jaltalor.ad.controller;

/**
 * Base of the ad controllers: id, state, flags, and the load / show events passed on to the
 * listeners a loader sets and, for loads, to the callback a pool registers.
 */
public abstract class AdController {
    /** How long a loaded ad stays valid. */
    public static final long VALID_MILLIS = 30 * 60 * 1000L;

    /**
     * Only IDLE and LOADED are read in this class: state starts IDLE and isLoaded tests for
     * LOADED; the other values are set outside it.
     */
    public enum AdState {
        IDLE, LOADING, LOADED, LOAD_FAILED, SHOW_REQUESTED, SHOWING, SHOWN, SHOW_FAILED,
        PAUSED, DISMISSED, CANCELLED, RELEASED, DESTROYED
    }

    /**
     * A single slot filled by load(callback); a later call replaces the earlier callback.
     */
    public interface AdLoadCallback {
        void onLoaded(String adId);

        void onFailed(String adId);
    }

    /**
     * Every method defaults to a no-op, so a target overrides only the events it needs.
     */
    public interface LoadListener {
        default void onLoadStart(String adId) {}

        default void onLoadRequested(String adId) {}

        default void onLoaded(String adId) {}

        default void onLoadFailed(String adId) {}
    }

    public interface ShowListener {
        default void onShowStart(String adId) {}

        default void onShowRequested(String adId) {}

        default void onShown(String adId) {}

        default void onShowFailed(String adId) {}

        default void onClicked(String adId) {}

        default void onClosed(String adId) {}

        default void onRewardVerified(String adId) {}
    }

    public final String adId;
    public final long createdAt = System.currentTimeMillis();
    /**
     * Zero until the first successful load; volatile so a time written by the listener is seen by
     * threads calling isExpired.
     */
    public volatile long loadTime;
    public boolean intercept;
    public volatile AdState state = AdState.IDLE;

    public boolean isTestMode;
    public boolean hasAdText;
    public boolean hasPresetText;
    public boolean noAdText;

    /**
     * Each forwarder copies its target into a local before the null check, so a concurrent set to
     * null between the check and the call cannot cause a NullPointerException.
     */
    private volatile LoadListener loadTarget;
    private volatile ShowListener showTarget;
    private volatile AdLoadCallback loadCallback;

    /**
     * Forwards load events to the current target; the success and failure paths also inform the
     * registered callback first.
     */
    protected final LoadListener loadListener = new LoadListener() {
        @Override
        public void onLoadStart(String id) {
            LoadListener target = loadTarget;
            if (target != null) target.onLoadStart(id);
        }

        @Override
        public void onLoadRequested(String id) {
            LoadListener target = loadTarget;
            if (target != null) target.onLoadRequested(id);
        }

        @Override
        public void onLoaded(String id) {
            // Stamped before anyone is told, so a callback that checks isExpired already sees the
            // new time.
            loadTime = System.currentTimeMillis();
            AdLoadCallback callback = loadCallback;
            if (callback != null) callback.onLoaded(id);
            LoadListener target = loadTarget;
            if (target != null) target.onLoaded(id);
        }

        @Override
        public void onLoadFailed(String id) {
            // A failure leaves loadTime untouched, so an earlier successful load still governs
            // expiry.
            AdLoadCallback callback = loadCallback;
            if (callback != null) callback.onFailed(id);
            LoadListener target = loadTarget;
            if (target != null) target.onLoadFailed(id);
        }
    };

    /**
     * Forwards each show event unchanged to the current show target, or drops it when none is set.
     */
    protected final ShowListener showListener = new ShowListener() {
        @Override
        public void onShowStart(String id) {
            ShowListener target = showTarget;
            if (target != null) target.onShowStart(id);
        }

        @Override
        public void onShowRequested(String id) {
            ShowListener target = showTarget;
            if (target != null) target.onShowRequested(id);
        }

        @Override
        public void onShown(String id) {
            ShowListener target = showTarget;
            if (target != null) target.onShown(id);
        }

        @Override
        public void onShowFailed(String id) {
            ShowListener target = showTarget;
            if (target != null) target.onShowFailed(id);
        }

        @Override
        public void onClicked(String id) {
            ShowListener target = showTarget;
            if (target != null) target.onClicked(id);
        }

        @Override
        public void onClosed(String id) {
            ShowListener target = showTarget;
            if (target != null) target.onClosed(id);
        }

        @Override
        public void onRewardVerified(String id) {
            ShowListener target = showTarget;
            if (target != null) target.onRewardVerified(id);
        }
    };

    protected AdController(String adId) {
        // adId is stored as given, without a null check.
        this.adId = adId;
    }

    public void setLoadListener(LoadListener listener) {
        // Only one load target at a time: setting another replaces it, and null stops forwarding.
        loadTarget = listener;
    }

    public void setShowListener(ShowListener listener) {
        showTarget = listener;
    }

    /** Registers the callback told when this ad loads or fails; load() starts the load. */
    public void load(AdLoadCallback callback) {
        loadCallback = callback;
    }

    public abstract void load();

    public abstract void show();

    public abstract void destroy();

    public boolean isReady() {
        // By default ready means loaded; subclasses may override this with a stricter test.
        return isLoaded();
    }

    public boolean isLoaded() {
        return state == AdState.LOADED;
    }

    /** True when the ad's view showed content. */
    public boolean isValid() {
        // Only noAdText decides validity; hasAdText and hasPresetText are stored but not read
        // here.
        return !noAdText;
    }

    public boolean isExpired() {
        // Never expired before a load, because loadTime stays 0. Example: loaded at time t, the ad
        // at t plus 1,800,000 ms is not yet expired since the difference only equals VALID_MILLIS;
        // one millisecond later it is.
        return loadTime > 0 && System.currentTimeMillis() - loadTime > VALID_MILLIS;
    }

    public void setNoAdText(boolean noAdText) {
        this.noAdText = noAdText;
    }

    public void setHasAdText(boolean hasAdText) {
        this.hasAdText = hasAdText;
    }

    public void setHasPresetText(boolean hasPresetText) {
        this.hasPresetText = hasPresetText;
    }

    public String getDescription() {
        return adId + " " + state;
    }
}
