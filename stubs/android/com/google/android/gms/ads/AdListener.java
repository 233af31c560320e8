// Stand-in for Google Mobile Ads (ad services are not rebuilt here): a listener that no ad calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
