// Stand-in for Mobile Ads' OnInitializationCompleteListener: told when initialization completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
