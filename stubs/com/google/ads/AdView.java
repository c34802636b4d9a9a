// Stand-in for the ad service's SDK (not served by any registry): a banner view that fetches
// nothing. It always has an ad, so a request tells the listener at once that one is ready.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private b listener;

    public AdView(Activity activity, f size, String adUnitId) {
        super(activity);
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public void a(c request) {
        if (listener != null) {
            listener.a();
        }
    }
}
