// Stand-in for the ads SDK, which is not served here: ads are a service that is not rebuilt.
// No ad ever loads, so onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
