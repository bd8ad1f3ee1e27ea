// Stand-in for the ads SDK, which is not served here: ads are a service that is not rebuilt.
// An empty banner view that the layouts inflate; it never loads or shows an ad, so its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        // No ad server is here, so the request is never answered and onAdLoaded never runs.
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
