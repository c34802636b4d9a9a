// Stand-in for the ad service's SDK (not served by any registry): a banner view that fetches
// nothing. It always has an ad, so a request tells the listener at once that one is ready.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onReceiveAd(this);
        }
    }
}
