// Stand-in for the ads SDK, which is not served here: ads are a service that is not rebuilt.
// A request that carries nothing and is never sent.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
