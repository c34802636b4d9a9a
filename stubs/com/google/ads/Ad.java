// Stand-in for the ad service's SDK (not served by any registry): what the listener is told of.
package com.google.ads;

public interface Ad {
}
