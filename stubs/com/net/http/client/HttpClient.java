/** Stand-in for the app's HTTP helper (com.net.http.client.HttpClient): string POSTs on okhttp. */
package com.net.http.client;

import okhttp3.OkHttpClient;

public final class HttpClient {
    static final OkHttpClient okHttpClient = new OkHttpClient();

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
