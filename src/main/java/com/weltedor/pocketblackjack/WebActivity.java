package com.weltedor.pocketblackjack;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the download page in a DownloadWebView; Back closes it.
 */
public final class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new DownloadWebView(this));
    }
}
