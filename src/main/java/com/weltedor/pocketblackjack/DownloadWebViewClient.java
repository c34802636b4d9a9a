/*
 * WebView client for the download page. It keeps every followed link inside the same view and
 * shows load errors to the user in a short toast.
 */
package com.weltedor.pocketblackjack;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class DownloadWebViewClient extends WebViewClient {
    final DownloadWebView webView;

    DownloadWebViewClient(DownloadWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
    	Toast.makeText(webView.activity, "Loading Error!" + description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) { 
    	// Returning true after loading the link here stops the system from handing it to another
    	// app.
    	view.loadUrl(url);
    	return true;
    }
}
