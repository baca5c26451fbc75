package com.jaltalor.analysis;

/** A named analytics event, sent with an AdEvent in the SLS log. */
public final class AnalysisEvent {
    public final String name;

    public AnalysisEvent(String name) {
        this.name = name;
    }
}
