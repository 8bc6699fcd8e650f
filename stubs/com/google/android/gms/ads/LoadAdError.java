// Stand-in for Mobile Ads' LoadAdError: why an ad could not load (here always: no ad network).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
