// Stand-in for the ad service's SDK (not served by any registry): the ad listener.
package com.google.ads;

public interface AdListener {
    // Called once an ad has been received and may be shown.
    void onReceiveAd(Ad ad);
}
