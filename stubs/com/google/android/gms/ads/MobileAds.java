// Stand-in for the ads SDK, which is not served here: ads are a service that is not rebuilt.
// It initializes nothing and never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
