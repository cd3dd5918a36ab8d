// Stands in for play-services-ads' AdRequest: the stand-in AdView asks nothing of it.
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
