// Stand-in for Mobile Ads' AdError: why an ad could not load or show.
package com.google.android.gms.ads;

public class AdError {
}
