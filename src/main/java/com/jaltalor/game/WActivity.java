/*
 * An activity that shows a single WebView and loads the URL passed in its intent extra; the
 * extra's key comes from StringDecoder.decode.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.StringDecoder;

/**
 * 网页界面：打开用户协议 / 隐私政策的地址。
 */
public class WActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, ""));
        // Without a URL the WebView stays blank.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity itself goes, releasing it along with the
        // activity.
        webView.destroy();
        super.onDestroy();
    }
}
