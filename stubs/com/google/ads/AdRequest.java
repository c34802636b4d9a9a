// Stand-in for the ad service's SDK (not served by any registry): an ad request.
package com.google.ads;

public class AdRequest {
}
