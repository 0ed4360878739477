// Stand-in for Google's ad request, which is not rebuilt here: it carries nothing.
package com.google.android.gms.ads;

/**
 * Its builder takes no settings.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
