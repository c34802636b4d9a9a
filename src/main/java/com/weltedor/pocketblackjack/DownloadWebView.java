/*
 * WebView that loads a fixed download page with JavaScript turned off and sends link handling to
 * DownloadWebViewClient. Its context must be a WebActivity, because the constructor casts it.
 */
package com.weltedor.pocketblackjack;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

public final class DownloadWebView extends WebView {
    WebActivity activity;

    public DownloadWebView(Context context) {
        super(context);
        activity = (WebActivity) context;
        this.getSettings().setJavaScriptEnabled(false);
        this.loadUrl("http://www.gamepublisher.example/apps/download.htm");
        this.setWebViewClient(new DownloadWebViewClient(this));        
    }

    @Override
    public final boolean onKeyDown(int key, KeyEvent event) {
        // Handle the back button
        if (key == KeyEvent.KEYCODE_BACK) {
            // Back closes the whole activity rather than going back through page history, and the
            // key is still passed on to the WebView.
            this.activity.finish();
        }
        return super.onKeyDown(key, event);
    }
}
