/** Stand-in for the app's HTTP helper's callback (com.net.http.client.callback.ResponseCallback), called on the main thread. */
package com.net.http.client.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseCallback {

    public abstract void onError(Call call, Response response, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
