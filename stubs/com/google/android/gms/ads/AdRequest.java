/*
 * Stand-in for the AdMob ad request (not the real ad SDK): an empty request.
 */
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
