// Stand-in for the ad service's SDK (not served by any registry): a banner size.
package com.google.ads;

public class AdSize {
    // The standard banner.
    public static final AdSize BANNER = new AdSize();
}
