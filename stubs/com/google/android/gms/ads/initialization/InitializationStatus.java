// Stand-in for Mobile Ads' InitializationStatus: the result passed when initialization completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
