package com.jaltalor.analysis;

import android.content.Context;

/** An analytics service started after consent. */
public interface Analysis {
    void init(Context context);
}
