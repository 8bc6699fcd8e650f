// Stand-in for Mobile Ads' AdRequest: an ad request; this stand-in never loads an ad.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
